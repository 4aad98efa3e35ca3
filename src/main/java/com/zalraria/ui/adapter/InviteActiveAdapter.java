/*
 * Binds invite-activation records into item_inviteactive_detail rows showing the member name, days
 * remaining, amount remaining and an activation status label, with the views cached in a
 * ViewHolder in the row's tag.
 */
package com.zalraria.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalraria.model.InviteActiveInfo;
import com.zalraria.oemtwo.R;

import java.util.ArrayList;

public class InviteActiveAdapter extends AbstractListAdapter<InviteActiveInfo> {

	public static class ViewHolder {
		TextView text_remark;
		TextView text_amount;
		TextView remarkimg;
		TextView activeStatus;// 激活状态

	}

	public InviteActiveAdapter(Context context, ArrayList<InviteActiveInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_inviteactive_detail, parent, false);
			holder.text_remark = (TextView) convertView.findViewById(R.id.text_remark);
			holder.remarkimg = (TextView) convertView.findViewById(R.id.remarkimg);
			holder.text_amount = (TextView) convertView.findViewById(R.id.text_amount);
			holder.activeStatus = (TextView) convertView.findViewById(R.id.activeStatus);
			convertView.setTag(holder);
		}

		try {
			InviteActiveInfo info = mList.get(position);

			holder.remarkimg.setText(info.getMemberName());
			holder.text_remark.setText(info.getDaysRemaining());
			holder.text_amount.setText(info.getAmountRemaining());

			// Status 0 reads 进行中, 1 reads 已达标 and 2 reads 未达标. Any other value leaves the label
			// unchanged, so a recycled row shows its previous item's status.
			String activeStatus = info.getActiveStatus();

			// A null status throws here; the exception is logged and the label keeps its earlier
			// text.
			if (activeStatus.equals("0")) {
				holder.activeStatus.setText("进行中");
			}
			else if (activeStatus.equals("1")) {
				holder.activeStatus.setText("已达标");
			}

			else if (activeStatus.equals("2")) {
				holder.activeStatus.setText("未达标");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}
}
