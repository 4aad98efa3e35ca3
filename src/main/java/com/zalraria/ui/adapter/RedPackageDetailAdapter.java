/*
 * Binds RedPackageDetail entries into item_redpackage_detail rows: the contact name and phone, a
 * green bonus amount formatted by PayUtils, and a medal-style badge chosen from the item's id.
 * Views are looked up once per inflated row and kept in a ViewHolder set as the tag. Exceptions
 * while binding are printed and the row is still returned.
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

public class RedPackageDetailAdapter extends AbstractListAdapter<RedPackageDetail> {

	public static class ViewHolder {
		Button remarkimg;
		TextView text_remark;
		TextView text_amount;
	}

	public RedPackageDetailAdapter(Context context, ArrayList<RedPackageDetail> list) {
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
			viewHolder.text_remark.setText(name + "(" + tel + ")");
			String bonus = PayUtils.formatAmountFTY(red.getBonus());
			viewHolder.text_amount.setText(bonus + "元");
			// The color is set on every bind, so the amount is green even in a recycled row.
			viewHolder.text_amount.setTextColor(mContext.getResources().getColor(R.color.green));
			String rank = red.getId();
			// A null id throws here and is caught, leaving the badge as the recycled row had it.
			// Ids 1 to 3 pick gold, silver or bronze with no text, while an id such as 12 shows 12
			// on grey.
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
