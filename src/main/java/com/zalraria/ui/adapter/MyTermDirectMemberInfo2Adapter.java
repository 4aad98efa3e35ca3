/*
 * Fills item_tem_detail2 rows with a MyTermDirectMemberInfo entry's member name and its level-two
 * and level-three member counts, each count followed by the person counter. getView inflates a row
 * and caches its views in a ViewHolder only when no recycled view is passed; otherwise it reads
 * the holder from the view tag.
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

public class MyTermDirectMemberInfo2Adapter extends
		AbstractListAdapter<MyTermDirectMemberInfo> {

	public static class ViewHolder {
		TextView remarkimg;
		TextView text_remark;
		TextView text_amount;
	}

	public MyTermDirectMemberInfo2Adapter(Context context,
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
					R.layout.item_tem_detail2, parent, false);

			viewHolder.text_remark = (TextView) convertView
					.findViewById(R.id.text_remark);
			viewHolder.remarkimg = (TextView) convertView
					.findViewById(R.id.remarkimg);
			viewHolder.text_amount = (TextView) convertView
					.findViewById(R.id.text_amount);
			convertView.setTag(viewHolder);
		}
		try {
			// An index outside mList, or any other failure while binding, is caught and printed,
			// so the row comes back with whatever text it held before.
			MyTermDirectMemberInfo term = mList.get(position);
			// 名称
			viewHolder.remarkimg.setText(term.getMemberName());
			// 二级代理
			viewHolder.text_remark.setText(term.getLevelTwoMemberNum() + "人");
			// 三级代理
			viewHolder.text_amount.setText(term.getLevelThreeMemberNum() + "人");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

}
