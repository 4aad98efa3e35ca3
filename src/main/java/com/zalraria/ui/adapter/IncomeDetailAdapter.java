/*
 * Binds income detail records into item_income_detail rows, showing the creation date, member
 * name, source remarks, income source and income amount, each copied as given into the matching
 * text view of a cached ViewHolder.
 */
package com.zalraria.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalraria.model.IncomeDetail;
import com.zalraria.oemtwo.R;

import java.util.ArrayList;

public class IncomeDetailAdapter extends AbstractListAdapter<IncomeDetail> {

	/**
	 * The views are found once per inflated row and reused through the row's tag when the list
	 * recycles it.
	 */
	public static class ViewHolder {
		TextView text_remark;// 说明文字
		TextView text_amount;// 交易金额
		TextView remarkimg;
		TextView time;// 交易时间
		TextView type;// 交易类型
	}

	public IncomeDetailAdapter(Context context, ArrayList<IncomeDetail> list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_income_detail, parent, false);
			holder.text_remark = (TextView) convertView.findViewById(R.id.text_remark);
			holder.remarkimg= (TextView) convertView.findViewById(R.id.remarkimg);
			holder.text_amount = (TextView) convertView.findViewById(R.id.text_amount);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.type = (TextView) convertView.findViewById(R.id.type);
			convertView.setTag(holder);
		}

		try {
			IncomeDetail detail = mList.get(position);
			holder.time.setText(detail.getCreateDate());
			holder.remarkimg.setText(detail.getMemberName());
			holder.text_remark.setText(detail.getSourceRemarks());
			holder.type.setText(detail.getIncomeSource());
			String amount = detail.getIncome();
			// The income string is shown unformatted, with no currency suffix or sign added.
			holder.text_amount.setText(amount);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A binding failure is only logged, so the row keeps any previous values not yet
		// overwritten.
		return convertView;
	}
}
