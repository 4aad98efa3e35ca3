/*
 * Renders one of four financing record kinds (profit, income, purchase or withdrawal), chosen by
 * the Class token given at construction. The token picks both the row layout at inflation and the
 * branch that casts and binds each item. Since the token never changes for an adapter instance,
 * recycled rows always carry the matching layout. All four layouts share one holder, whose lookups
 * come back null for any view a layout lacks.
 */
package com.zalraria.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalraria.utils.PayUtils;
import com.zalraria.model.FinancingIncomeDetail;
import com.zalraria.model.FinancingProfitDetail;
import com.zalraria.model.FinancingPurchaseDetail;
import com.zalraria.model.FinancingWithdrawDetail;
import com.zalraria.oemtwo.R;
import com.zalraria.widget.iconfont.IconFontView;

import java.util.List;

public class FinancingDetailListAdapter<T> extends AbstractListAdapter<T> {

	/**
	 * Compared with ==, so only the four exact classes are recognised. A subclass or any other
	 * type keeps the profit layout and binds nothing.
	 */
	Class<T> type;
	
	public FinancingDetailListAdapter(Context context, List<T> list,Class<T> type) {
		super(context, list);
		this.type = type;
	}

	@Override
	public View getView(int pos, View v, ViewGroup arg1) {
		ViewHolder vh = null;
		if (v != null) {
			vh = (ViewHolder) v.getTag();
		} else {
			vh = new ViewHolder();
			int id = R.layout.item_financing_profit_detail;
			if (type == FinancingProfitDetail.class) {
				// keeps the default profit layout
			}else if (type == FinancingIncomeDetail.class) {
				id = R.layout.item_financing_income_detail;
			}else if (type == FinancingPurchaseDetail.class) {
				id = R.layout.item_financing_purchase_detail;
			}else if (type == FinancingWithdrawDetail.class) {
				id = R.layout.item_financing_withdraw_detail;
			}
			
			v = LayoutInflater.from(mContext).inflate(id,
					arg1, false);
			vh.textName = (TextView) v.findViewById(R.id.text_name);
			vh.textRate = (TextView) v.findViewById(R.id.text_rate);
			vh.textType = (IconFontView) v.findViewById(R.id.text_type);
			vh.textAmount = (TextView) v.findViewById(R.id.text_amount);
			vh.textPurchaseAmount = (TextView) v.findViewById(R.id.text_purchase_amount);
			vh.textDate = (TextView) v.findViewById(R.id.text_date);
 
			v.setTag(vh);
		}

		try {
			// A cast to the wrong record class, or a view missing from the chosen layout, throws
			// here. The catch below prints it and returns the row partly bound.
			T t = mList.get(pos);

		
			if (type == FinancingProfitDetail.class) {
				FinancingProfitDetail rec = (FinancingProfitDetail) t;
				vh.textName.setText(rec.getProjectName());
				vh.textRate.setText(rec.getRate()+"%");
				// Amounts go through PayUtils.formatAmountFTY and are shown with a yuan suffix.
				// Rates are shown with "%" appended.
				vh.textAmount.setText(PayUtils.formatAmountFTY(rec.getAmount())+"元");
				vh.textPurchaseAmount.setText(PayUtils.formatAmountFTY(rec.getPurchaseAmount())+"元");
				vh.textDate.setText(rec.getCreateDate());
			}else if (type == FinancingIncomeDetail.class) {
				FinancingIncomeDetail rec = (FinancingIncomeDetail) t;
				vh.textAmount.setText(PayUtils.formatAmountFTY(rec.getAmount())+"元");
				vh.textDate.setText(rec.getCreateDate());
				// An income type of exactly "0" gets one icon glyph and the label 充值 (top-up).
				// Anything else, null included, gets the other glyph and 赎回 (redemption).
				if ("0".equals(rec.getIncomeType())) {
					vh.textType.setIcon(58929);
					vh.textName.setText("充值");
				}else {
					vh.textType.setIcon(58928);
					vh.textName.setText("赎回");
				}
			}else if (type == FinancingPurchaseDetail.class) {
				FinancingPurchaseDetail rec = (FinancingPurchaseDetail) t;
				vh.textName.setText(rec.getProjectName());
				vh.textRate.setText(rec.getRate()+"%");
				// Purchase rows show the purchase amount in the amount view and leave the
				// purchase-amount view unset.
				vh.textAmount.setText(PayUtils.formatAmountFTY(rec.getPurchaseAmount())+"元");
				
				vh.textDate.setText(rec.getCreateDate());
			}else if (type == FinancingWithdrawDetail.class) {
				FinancingWithdrawDetail rec = (FinancingWithdrawDetail) t;
				vh.textAmount.setText(PayUtils.formatAmountFTY(rec.getAmount())+"元");
				vh.textDate.setText(rec.getCreateDate());
				// Withdrawal rows set only the amount, the date and a fixed icon, so name and rate
				// keep whatever a recycled row held.
				vh.textType.setIcon(58930);
			}
			 
		} catch (Exception e) {
			e.printStackTrace();
		}

		return v;
	}

	public static class ViewHolder {
		TextView textName;
		TextView textRate;
		IconFontView textType;
		TextView textAmount;
		TextView textPurchaseAmount;
		TextView textDate;
	}
}
