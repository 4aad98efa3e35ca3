/*
 * Shows AuthCreditCard entries as item_quick_pay_credit rows with the bank name, a masked account
 * number, a colored status label and a bank logo. getView inflates and caches the four views in a
 * ViewHolder only for new rows, then binds the card at the given position. The logo URL is built
 * from the app's request configuration and the bank name.
 */
package com.zalraria.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalraria.App;
import com.zalraria.model.AuthCreditCard;
import com.zalraria.oemtwo.R;
import com.zalraria.utils.BankResUtils;
import com.zalraria.utils.PayUtils;

import java.util.List;

import org.xutils.x;

public class QuickPayCreditListAdapter extends
		AbstractListAdapter<AuthCreditCard> {

	public static class ViewHolder {
		ImageView imgBank;
		TextView textBankName;
		TextView textCardNo;
		TextView textStatus;
	}

	public QuickPayCreditListAdapter(Context context,
			List<AuthCreditCard> list) {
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
					R.layout.item_quick_pay_credit, parent, false);

			viewHolder.textBankName = (TextView) convertView
					.findViewById(R.id.text_bank_name);
			viewHolder.textCardNo = (TextView) convertView
					.findViewById(R.id.text_card_no);
			viewHolder.imgBank = (ImageView) convertView
					.findViewById(R.id.image_bank);
			viewHolder.textStatus = (TextView) convertView
					.findViewById(R.id.text_status);
			convertView.setTag(viewHolder);
		}

		// Failures are logged and the row's fields are cleared, so a bad card shows a blank row.
		try {
			AuthCreditCard card = mList.get(position);
			viewHolder.textBankName.setText(card.getBankName());
			viewHolder.textCardNo.setText(PayUtils.formatMaskCardNo(card
					.getAcctNo()));

			// Status 0 shows the verified text in blue; 1, 2 and 3 show unverified, under review
			// and review failed in red. A null or any other code leaves the label's previous text
			// and color untouched.
			String staus = card.getStatus();
			if (staus != null && staus.equals("0")) {
				viewHolder.textStatus.setText("已认证");
				viewHolder.textStatus.setTextColor(Color.BLUE);
			} else if (staus != null && staus.equals("1")) {
				viewHolder.textStatus.setText("未认证");
				viewHolder.textStatus.setTextColor(Color.RED);
			} else if (staus != null && staus.equals("2")) {
				viewHolder.textStatus.setText("审核中");
				viewHolder.textStatus.setTextColor(Color.RED);
			} else if (staus != null && staus.equals("3")) {
				viewHolder.textStatus.setText("审核失败");
				viewHolder.textStatus.setTextColor(Color.RED);
			}

			// The logo URL is bankImageUrl from App.instance's request URLs plus an img query
			// parameter, whose value BankResUtils derives from the bank name. If App.instance is
			// not set, the resulting exception lands in the catch and the row is cleared.
			String url = App.instance.getRequestUrl().bankImageUrl() + "?img="
					+ BankResUtils.getBankImgName(card.getBankName());
			x.image().bind(
					viewHolder.imgBank, url);
		} catch (Exception e) {
			Log.w("QuickPayCreditListAdapter", "bind card row failed", e);
			viewHolder.textBankName.setText("");
			viewHolder.textCardNo.setText("");
			viewHolder.textStatus.setText("");
			// Setting a null drawable removes any logo a recycled row may still show.
			viewHolder.imgBank.setImageDrawable(null);
		}

		return convertView;
	}
}
