/*
 * Lists RankingInfo entries using the item_redpackage_detail row layout: the contact with phone, a
 * friend count, and the ranking number drawn as text on a grey badge. getView builds a ViewHolder
 * only for newly inflated rows and prints any binding exception.
 */
package com.zalraria.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalraria.model.RankingInfo;
import com.zalraria.oemtwo.R;

import java.util.ArrayList;

public class RankAdapter extends AbstractListAdapter<RankingInfo> {

	public static class ViewHolder {
		Button remarkimg;
		TextView text_remark;
		TextView text_amount;
	}

	public RankAdapter(Context context, ArrayList<RankingInfo> list) {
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
					R.layout.item_redpackage_detail, parent, false);

			viewHolder.text_remark = (TextView) convertView
					.findViewById(R.id.text_remark);
			viewHolder.remarkimg = (Button) convertView
					.findViewById(R.id.remarkimg);
			viewHolder.text_amount = (TextView) convertView
					.findViewById(R.id.text_amount);
			convertView.setTag(viewHolder);
		}

		try {
			RankingInfo red = mList.get(position);
			String name = red.getLinkman();
			String tel = red.getTel();
			viewHolder.text_remark.setText(name + "(" + tel + ")");
			// The member count is appended as-is between the friend prefix and the person counter,
			// so 12 gives 好友12人.
			viewHolder.text_amount.setText("好友" + red.getMemberCount() + "人");
			String rank = red.getMemberCountRanking();
			viewHolder.remarkimg.setText(rank);

			// The grey background is set for every row, whatever the ranking value.
			viewHolder.remarkimg.setBackgroundResource(R.drawable.grey);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
