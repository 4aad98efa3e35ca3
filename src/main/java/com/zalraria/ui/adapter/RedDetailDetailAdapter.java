/*
 * Renders BonusDetail records into item_red_detail rows showing the creation date and the claimed
 * bonus amount. getView reuses a recycled row's ViewHolder, or inflates and tags a new one, then
 * binds the item. Exceptions are printed and the row is returned as is.
 */
package com.zalraria.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalraria.model.BonusDetail;
import com.zalraria.oemtwo.R;
import com.zalraria.utils.PayUtils;

import java.util.ArrayList;

public class RedDetailDetailAdapter extends AbstractListAdapter<BonusDetail> {

	public static class ViewHolder {
		TextView text_date;
		TextView text_amount;
	}

	public RedDetailDetailAdapter(Context context, ArrayList<BonusDetail> list) {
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
					R.layout.item_red_detail, parent, false);

			viewHolder.text_date = (TextView) convertView
					.findViewById(R.id.text_date);
			viewHolder.text_amount = (TextView) convertView
					.findViewById(R.id.text_amount);
			convertView.setTag(viewHolder);
		}

		try {
			BonusDetail red = mList.get(position);
			viewHolder.text_date.setText(red.getCreateDate());
			// The bonus goes through PayUtils.formatAmountFTY and is wrapped between the received
			// prefix and the yuan suffix; the date string is shown unformatted.
			String bonus = PayUtils.formatAmountFTY(red.getBonus());
			viewHolder.text_amount.setText("领取" + bonus + "元");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
