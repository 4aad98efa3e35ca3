/*
 * Shows MyTermDirectMemberInfo entries in item_mytermdirectmemberinfo_detail rows: the member
 * name, total trading volume and total income. Both amounts are the raw strings from the model
 * followed by the yuan sign. A ViewHolder is created only for a newly inflated row and is read
 * back from the tag afterwards.
 */
package com.zalraria.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalraria.model.MyTermDirectMemberInfo;
import com.zalraria.oemtwo.R;

import java.util.ArrayList;

public class MyTermDirectMemberInfoAdapter extends
		AbstractListAdapter<MyTermDirectMemberInfo> {

	/**
	 * Caches the three TextViews of one row; a recycled row reaches them again through getTag.
	 */
	public static class ViewHolder {
		TextView remarkimg;
		TextView text_remark;
		TextView text_amount;
	}

	public MyTermDirectMemberInfoAdapter(Context context,
			ArrayList<MyTermDirectMemberInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_mytermdirectmemberinfo_detail, parent, false);

			viewHolder.text_remark = (TextView) convertView
					.findViewById(R.id.text_remark);
			viewHolder.remarkimg = (TextView) convertView
					.findViewById(R.id.remarkimg);
			viewHolder.text_amount = (TextView) convertView
					.findViewById(R.id.text_amount);
			convertView.setTag(viewHolder);
		}
		try {
			MyTermDirectMemberInfo term = mList.get(position);
			// 名称
			viewHolder.remarkimg.setText(term.getMemberName());
			// Both strings are appended without any formatting, so a null value displays as null元
			// and no rounding is applied.
			String totalIncome = term.getTotalIncome();
			String totalTradingVolume = term.getTotalTradingVolume();
			// 总交易
			viewHolder.text_remark.setText(totalTradingVolume + "元");
			// 总分润
			viewHolder.text_amount.setText(totalIncome + "元");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

}
