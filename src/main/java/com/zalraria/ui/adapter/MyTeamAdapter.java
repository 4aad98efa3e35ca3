/*
 * Renders RedPackageDetail items as rows of item_redpackage_detail: the contact name with the
 * phone in brackets, a bonus amount formatted by PayUtils and shown in green, and a rank badge.
 * getView reuses a recycled view's ViewHolder tag, or inflates a new row and caches its three
 * views. Binding errors are printed and the partly filled row is still returned.
 */
package com.zalraria.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalraria.model.RedPackageDetail;
import com.zalraria.oemtwo.R;
import com.zalraria.utils.PayUtils;

import java.util.ArrayList;

public class MyTeamAdapter extends AbstractListAdapter<RedPackageDetail> {

	public static class ViewHolder {
		Button remarkimg;
		TextView text_remark;
		TextView text_amount;
	}

	public MyTeamAdapter(Context context, ArrayList<RedPackageDetail> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_redpackage_detail, parent, false);

			viewHolder.text_remark = (TextView) convertView.findViewById(R.id.text_remark);
			viewHolder.remarkimg = (Button) convertView.findViewById(R.id.remarkimg);
			viewHolder.text_amount = (TextView) convertView.findViewById(R.id.text_amount);
			convertView.setTag(viewHolder);
		}

		try {
			RedPackageDetail red = mList.get(position);
			String name = red.getLinkman();
			String tel = red.getTel();
			// A null name or phone is concatenated as the text null rather than throwing.
			viewHolder.text_remark.setText(name + "(" + tel + ")");
			String bonus = PayUtils.formatAmountFTY(red.getBonus());
			viewHolder.text_amount.setText(bonus + "元");
			viewHolder.text_amount.setTextColor(mContext.getResources().getColor(R.color.green));
			// The item's id serves as the rank. Ids 1, 2 and 3 get the gold, silver and bronze
			// backgrounds with blank text. Any other value gets the grey background with the id
			// itself as text, so id 7 shows 7 on grey.
			String rank = red.getId();
			if (rank.equals("1")) {
				viewHolder.remarkimg.setBackgroundResource(R.drawable.gold);
				viewHolder.remarkimg.setText("");
			} else if (rank.equals("2")) {
				viewHolder.remarkimg.setBackgroundResource(R.drawable.silver);
				viewHolder.remarkimg.setText("");
			} else if (rank.equals("3")) {
				viewHolder.remarkimg.setBackgroundResource(R.drawable.bronze);
				viewHolder.remarkimg.setText("");
			} else {
				viewHolder.remarkimg.setBackgroundResource(R.drawable.grey);
				viewHolder.remarkimg.setText(rank);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

}
