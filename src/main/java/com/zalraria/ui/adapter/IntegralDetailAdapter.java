/*
 * Binds points detail records into item_wallet_detail rows with remarks, a formatted date and a
 * signed amount, using a ViewHolder cached in the row's tag. The date is parsed from createDate
 * and passed to PayUtils.showTime, and the detail type chooses the sign and colour of the amount.
 */
package com.zalraria.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalraria.model.IntegralDetail;
import com.zalraria.oemtwo.R;
import com.zalraria.utils.PayUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class IntegralDetailAdapter extends AbstractListAdapter<IntegralDetail> {
    /**
     * Views are looked up once per inflated row and reused when the list recycles it.
     */
    public static class ViewHolder {
        TextView text_remark;// 说明文字
        TextView text_amount;// 交易金额
        TextView text_date;// 交易时间
    }
    public IntegralDetailAdapter(Context context, ArrayList<IntegralDetail> list) {
        super(context, list);
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wallet_detail, parent, false);
            holder.text_remark = (TextView) convertView.findViewById(R.id.text_remark);
            holder.text_date = (TextView) convertView.findViewById(R.id.text_date);
            holder.text_amount = (TextView) convertView.findViewById(R.id.text_amount);
            convertView.setTag(holder);
        }

        try {
            IntegralDetail detail = mList.get(position);
            holder.text_remark.setText(detail.getRemarks());

            // createDate may use "T" between date and time. It is replaced with a space to fit
            // this pattern. A parse failure clears the date; the amount below is still shown.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date = format.parse(detail.getCreateDate().replace("T", " "));
                String dateString = PayUtils.showTime(date, null);
                holder.text_date.setText(dateString);
            } catch (Exception e) {
                holder.text_date.setText("");
                Log.w("IntegralDetailAdapter", "Unparseable createDate at position " + position, e);
            }

            // A null or "0" detail type counts as income, shown with + in orange. Any other value
            // is shown with - in green; for example, type 1 gives -, the formatted integral and 元.
            if (detail.getDetailType() == null || detail.getDetailType().equals("0")) {
                holder.text_amount.setText("+" + PayUtils.formatAmountFTY(detail.getIntegral()) + "元");
                holder.text_amount.setTextColor(mContext.getResources().getColor(R.color.orange));
            } else {
                holder.text_amount.setText("-" + PayUtils.formatAmountFTY(detail.getIntegral()) + "元");
                holder.text_amount.setTextColor(mContext.getResources().getColor(R.color.green));
            }
        } catch (Exception e) {
        }

        // Any other binding failure is swallowed, so the row may keep values from its previous
        // item.
        return convertView;
    }
}
