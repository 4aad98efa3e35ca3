/*
 * Binds each BonusDetail in the list shared with BonusDetailActivity to a wallet-detail row
 * showing its remark, time and signed amount. getView reuses recycled rows through a ViewHolder
 * stored as the view's tag and then fills the three texts. The sign and colour of the amount
 * depend on the detail type.
 */
package com.zalraria.ui.module.my.wallet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalraria.model.BonusDetail;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.adapter.AbstractListAdapter;
import com.zalraria.utils.PayUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BonusDetailAdapter extends AbstractListAdapter<BonusDetail> {



    public BonusDetailAdapter(final Context context,  final ArrayList<BonusDetail> list){
        super(context, list);
    }

    public static class ViewHolder{
        TextView text_remark;
        TextView text_date;
        TextView text_amount;
    }

    @Override
    public View getView(int i, View v, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled view already carries its ViewHolder in its tag, set below when that view was
        // first inflated.
        if(v != null){
            holder = (ViewHolder) v.getTag();
        }else{
            holder = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.item_wallet_detail, viewGroup, false);
            holder.text_remark = (TextView) v.findViewById(R.id.text_remark);
            holder.text_date = (TextView) v.findViewById(R.id.text_date);
            holder.text_amount = (TextView) v.findViewById(R.id.text_amount);
            v.setTag(holder);
        }
        // Any exception is swallowed. The texts are cleared first, so a recycled view does not
        // keep values of an earlier item.
        holder.text_remark.setText("");
        holder.text_date.setText("");
        holder.text_amount.setText("");
        try{
            BonusDetail item = mList.get(i);

            holder.text_remark.setText(item.getRemarks());


            // A "T" between date and time is turned into the space this pattern expects; a parse
            // failure ends the try, so the amount stays empty as well.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = format.parse(item.getCreateDate().replace("T", " "));
            holder.text_date.setText(PayUtils.showTime(date, null));

            // The rounded bonus is divided by 100 for display, so a rounded value of 1250.00
            // becomes "+12.5". Type "0" is shown as a gain in orange, any other non-null type as a
            // deduction in green, and a null type is treated like "0".
            double bonus =Double.parseDouble(PayUtils.round(item.getBonus(), 2, BigDecimal.ROUND_HALF_UP));
            if(item.getDetailType()!=null){
                if(item.getDetailType().equals("0")){
                    holder.text_amount.setText("+"+bonus/100);
                    holder.text_amount.setTextColor(mContext.getResources().getColor(R.color.orange));
                }else {
                    holder.text_amount.setText("-"+bonus/100);
                    holder.text_amount.setTextColor(mContext.getResources().getColor(R.color.green));
                }
            }else {
                holder.text_amount.setText("+"+bonus/100);
                holder.text_amount.setTextColor(mContext.getResources().getColor(R.color.orange));
            }


        }catch(Exception e){}
        return v;
    }
}
