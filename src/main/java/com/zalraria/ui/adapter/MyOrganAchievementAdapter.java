/*
 * Binds MyOrganAchievementInfo items from the inherited mList into rows of the
 * item_myorganachievement_detail layout. getView inflates a row only when no recycled view is
 * passed in. It caches the row's five TextViews in a ViewHolder stored as the view's tag. It then
 * fills in the member name, a level label and three profit amounts, each followed by the yuan
 * suffix. Any exception during binding is printed, and the row is returned with as much as was
 * filled.
 */
package com.zalraria.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalraria.model.MyOrganAchievementInfo;
import com.zalraria.oemtwo.R;

import java.util.ArrayList;

public class MyOrganAchievementAdapter extends AbstractListAdapter<MyOrganAchievementInfo> {

	/**
	 * Holds the row's TextViews so a recycled row skips the findViewById lookups; it is attached
	 * with setTag and read back with getTag.
	 */
	public static class ViewHolder {
		TextView remarkimglev;
		TextView remarkimg;
		TextView text_remark;
		TextView text_amount;
		TextView total_amount;
	}

	public MyOrganAchievementAdapter(Context context,
			ArrayList<MyOrganAchievementInfo> list) {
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
					R.layout.item_myorganachievement_detail, parent, false);

			viewHolder.text_remark = (TextView) convertView
					.findViewById(R.id.text_remark);
			viewHolder.remarkimglev = (TextView) convertView
					.findViewById(R.id.remarkimglev);
			viewHolder.remarkimg = (TextView) convertView
					.findViewById(R.id.remarkimg);
			viewHolder.text_amount = (TextView) convertView
					.findViewById(R.id.text_amount);
			viewHolder.total_amount = (TextView) convertView
					.findViewById(R.id.total_amount);
			convertView.setTag(viewHolder);
		}
		try {
			MyOrganAchievementInfo org = mList.get(position);
			viewHolder.remarkimg.setText(org.getMemberName());
			// Level codes other than 1, 2 or 3 set no text here, so a recycled row keeps the level
			// label it last showed.
			if (org.getMemberLevel().equals("1")) {
				viewHolder.remarkimglev.setText("(一级代理)");
			} else if (org.getMemberLevel().equals("2")) {
				viewHolder.remarkimglev.setText("(二级代理)");
			} else if (org.getMemberLevel().equals("3")) {
				viewHolder.remarkimglev.setText("(三级代理)");
			}
			// 奖励
			viewHolder.text_remark.setText(org.getInviteProfit() + "元");
			viewHolder.text_amount.setText(org.getOrganProfit() + "元");
			viewHolder.total_amount.setText(org.getTotalProfit() + "元");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
