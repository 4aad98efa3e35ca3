package com.zalraria.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalraria.model.WalletDetail;
import com.zalraria.oemtwo.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Wallet detail rows, in the layout the bonus and points records use: remark, time, and the amount
 * (in fen) in yuan with two decimals, "+" in orange for money in (detail type 1) and "-" in green
 * for money out. A row whose data does not parse keeps what it showed before.
 */
public class WalletDetailAdapter extends AbstractListAdapter<WalletDetail> {

	public static class ViewHolder {
		TextView text_remark;
		TextView text_date;
		TextView text_amount;
	}

	public WalletDetailAdapter(Context context, ArrayList<WalletDetail> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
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
			WalletDetail detail = mList.get(position);
			holder.text_remark.setText(detail.getRemarks());

			// createDate may carry a "T" between date and time.
			holder.text_date.setText(detail.getCreateDate().replace("T", " "));

			String yuan = new DecimalFormat("0.00").format(new BigDecimal(detail.getAmount()).movePointLeft(2));
			if ("1".equals(detail.getDetailType())) {
				holder.text_amount.setText("+" + yuan + "元");
				holder.text_amount.setTextColor(mContext.getResources().getColor(R.color.orange));
			} else {
				holder.text_amount.setText("-" + yuan + "元");
				holder.text_amount.setTextColor(mContext.getResources().getColor(R.color.green));
			}
		} catch (Exception e) {
		}

		return convertView;
	}
}
