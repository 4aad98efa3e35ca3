/*
 * Lists bank cards as single text rows made of a masked holder name and a masked card number,
 * built on the bank-item layout with the same holder-per-row recycling.
 */
package com.zalraria.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalraria.model.CardInfo;
import com.zalraria.oemtwo.R;
import com.zalraria.utils.PayUtils;

import java.util.List;

public class CardInfoListAdapter extends AbstractListAdapter<CardInfo> {

	public CardInfoListAdapter(Context context) {
		super(context);
	}

	public CardInfoListAdapter(Context context, List<CardInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int pos, View v, ViewGroup arg1) {
		ViewHolder vh;
		if (v == null) {
			v = LayoutInflater.from(arg1.getContext()).inflate(
					R.layout.item_bank, null);
			vh = new ViewHolder(v);
			v.setTag(R.layout.item_bank, vh);
		} else {
			vh = (ViewHolder) v.getTag(R.layout.item_bank);
		}

		CardInfo info = (CardInfo) getItem(pos);
		vh.setData(info);

		return v;
	}

	private class ViewHolder {
		TextView tvTitle;

		public ViewHolder(View v) {
			tvTitle = (TextView) v.findViewById(R.id.tv_title);
		}

		public void setData(CardInfo info) {
			if (info != null) {
				// The empty-string prefix makes a null result from the masking call render as the
				// text "null" instead of throwing.
				String accname = "" + PayUtils.formatMaskName(info.getAccName());
				String cardnonoor = PayUtils.formatMaskCardNo(info.getCardNo());

				// pad the name with ideographic spaces so card numbers line up
				while (accname.length() < 4) {
					accname = accname + "\u3000";
				}
				// Example: a masked two-character name gets two U+3000 spaces, giving four
				// full-width cells, followed by a tab and the masked number.
				tvTitle.setText(accname + "\t" + cardnonoor);
			}
		}
	}
}
