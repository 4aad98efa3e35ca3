/*
 * Binds TransDetail rows to item_trans_detail views, showing the masked card number, the
 * transaction time, the amount and a channel label. Views are recycled through a ViewHolder stored
 * in each view's tag. Each branch of the channel check sets the amount's text color, so a recycled
 * row does not keep the previous row's color.
 */
package com.zalraria.ui.module.my.transdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalraria.oemtwo.R;
import com.zalraria.ui.adapter.AbstractListAdapter;

import java.util.ArrayList;

/**
 * 功能说明: 详细流水适配器<br>
 * 
 */
public class TransDetailAdapter extends AbstractListAdapter<TransDetail> {

	/**
	 * 
	 * 构造函数: <br>
	 */
	public TransDetailAdapter(Context context, ArrayList<TransDetail> list) {
		super(context, list);
	}

	/**
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;
		// A recycled view already carries its ViewHolder as a tag, so the four findViewById
		// lookups run only when a view is inflated.
		if (convertView != null) {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		} else {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_trans_detail, parent, false);
			holder.text_card_no = (TextView) view.findViewById(R.id.text_card_no);
			holder.text_trans_time = (TextView) view.findViewById(R.id.text_trans_time);
			holder.text_amount = (TextView) view.findViewById(R.id.text_amount);
			holder.text_ch_type = (TextView) view.findViewById(R.id.text_ch_type);
			view.setTag(holder);
		}
		// Any exception while binding is swallowed and the remaining fields keep their old text,
		// which for a recycled view means the previous row's values.
		try {
			TransDetail s = mList.get(position);
			holder.text_card_no.setText(s.getMaskCardNo());
			holder.text_trans_time.setText(s.getTransDate());
			// getFormatTxAmt already ends in 元, so a missing amount shows as ￥0元.
			holder.text_amount.setText("￥" + s.getFormatTxAmt());
			// A null or "0" chType shows the POS label. Codes 1–6 and 8 have their own labels, and
			// only 8 uses orange. Any other code clears the label and uses green.
			if (s.getChType() != null && !s.getChType().equals("0")) {

				if (s.getChType().equals("1")) {
					holder.text_ch_type.setText("手机支付(支付成功)");
					holder.text_amount.setTextColor(mContext.getResources().getColor(R.color.green));
				} else if (s.getChType().equals("2")) {
					holder.text_ch_type.setText("微信支付(支付成功)");
					holder.text_amount.setTextColor(mContext.getResources().getColor(R.color.green));
				} else if (s.getChType().equals("5")) {
					holder.text_ch_type.setText("支付宝(支付成功)");
					holder.text_amount.setTextColor(mContext.getResources().getColor(R.color.green));
				} else if (s.getChType().equals("3")) {
					holder.text_ch_type.setText("极速收款(支付成功)");
					holder.text_amount.setTextColor(mContext.getResources().getColor(R.color.green));
				} else if (s.getChType().equals("4")) {
					holder.text_ch_type.setText("行业收款(支付成功)");
					holder.text_amount.setTextColor(mContext.getResources().getColor(R.color.green));
				}else if(s.getChType().equals("6")){
					holder.text_ch_type.setText("银联钱包(支付成功)");
					holder.text_amount.setTextColor(mContext.getResources().getColor(R.color.green));
				}else if (s.getChType().equals("8")){//无卡支付
					holder.text_ch_type.setText("无卡支付(支付成功)");
					holder.text_amount.setTextColor(mContext.getResources().getColor(R.color.orange));

				} else {
					holder.text_ch_type.setText("");
					holder.text_amount.setTextColor(mContext.getResources().getColor(R.color.green));
				}
			} else {
				holder.text_ch_type.setText("POS支付(支付成功)");
				holder.text_amount.setTextColor(mContext.getResources().getColor(R.color.green));
			}
		} catch (Exception e) {
		}

		return view;
	}

	/**
	 * Holds the four TextViews found once for each inflated row.
	 */
	public static class ViewHolder {
		TextView text_card_no;
		TextView text_trans_time;
		TextView text_amount;
		TextView text_ch_type;
	}

}
