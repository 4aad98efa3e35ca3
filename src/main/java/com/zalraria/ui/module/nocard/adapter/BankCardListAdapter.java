/*
 * Binds a list of bank cards to rows showing bank name, masked card number and a bank logo, with a
 * tick icon on one selected row. A view holder caches each row's child views on the row's tag so
 * recycled rows skip the lookups. getView compares each position to the stored selection index to
 * choose the tick or empty icon, so a new selection shows only when rows are redrawn. The logo is
 * loaded from a server image URL built from the bank name.
 */
package com.zalraria.ui.module.nocard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalraria.App;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.adapter.AbstractListAdapter;
import com.zalraria.ui.module.nocard.bean.BankCardInfo;
import com.zalraria.utils.BankResUtils;
import com.zalraria.utils.PayUtils;

import java.util.List;

import org.xutils.x;

public class BankCardListAdapter extends AbstractListAdapter<BankCardInfo> {
	/**
	 * Index of the ticked row; -1 matches no position, so no row is ticked until setSelectItem is
	 * called.
	 */
	private int selectItem = -1;

	public BankCardListAdapter(Context ctx, List<BankCardInfo> list) {
		super(ctx, list);
	}

	public static class ViewHolder {
		TextView textBankName;
		TextView textCardNo;
		ImageView imgBank;
		TextView textStatus;
		ImageView select_icon;
	}

	public int getSelectItem() {
		return selectItem;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder in its tag, set when the row was first
		// inflated.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_bank, parent, false);
			holder.textBankName = (TextView) convertView.findViewById(R.id.text_bank_name);
			holder.textCardNo = (TextView) convertView.findViewById(R.id.text_card_no);
			holder.imgBank = (ImageView) convertView.findViewById(R.id.image_bank);
			holder.textStatus = (TextView) convertView.findViewById(R.id.text_status);
			holder.select_icon  = (ImageView)convertView.findViewById(R.id.select_icon);
			convertView.setTag(holder);
		}
		// Any exception while filling the row is swallowed, and the row is returned with whatever
		// its views already held.
		try {
			BankCardInfo bean = mList.get(position);
			holder.textBankName.setText(bean.getBankName());
			holder.textCardNo.setText(PayUtils.formatMaskCardNo(bean.getCardNo()));
			// The status text is hidden on every row, including recycled ones.
			holder.textStatus.setVisibility(View.GONE);
			if(position==selectItem){
				holder.select_icon.setBackgroundResource(R.drawable.icon_tick);
			}else{
				holder.select_icon.setBackgroundResource(R.drawable.icon_selectoff);
			}
			// For example, a base image URL "U" and an image name "abc" give "U?img=abc".
			String bankUrl = new StringBuilder().append(App.instance.getRequestUrl().bankImageUrl()).append("?img=").append(BankResUtils.getBankImgName(bean.getBankName())).toString();
			x.image().bind(holder.imgBank, bankUrl);
		} catch (Exception e) {}
		return convertView;
	}

	/**
	 * Only stores the index; the tick changes when getView runs again for the affected rows.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}
}
