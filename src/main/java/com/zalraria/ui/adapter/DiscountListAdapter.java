/*
 * Builds discount rows from the item_discount layout, finding its nine child views once per
 * inflated row and caching them in a holder on the row's tag.
 */
package com.zalraria.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalraria.model.Discount;
import com.zalraria.oemtwo.R;
import com.zalraria.widget.charts.view.CircleChartView;
import com.zalraria.widget.iconfont.IconFontView;

import java.util.List;

public class DiscountListAdapter extends AbstractListAdapter<Discount> {

    public DiscountListAdapter(Context ctx, List<Discount> discounts) {
		super(ctx, discounts);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh= null;
		if (convertView != null) {
				vh = (ViewHolder) convertView.getTag();
		}else{
			vh = new ViewHolder();
			// Inflating against parent without attaching lets the layout's root take its size
			// rules from the list, while the list itself does the attaching.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_discount, parent, false);
			vh.imgRecommend = (IconFontView) convertView.findViewById(R.id.img_recommend);
			vh.chart = (CircleChartView) convertView.findViewById(R.id.chart);
			vh.textProjectName = (TextView) convertView.findViewById(R.id.text_name);
			vh.textProfit = (TextView) convertView.findViewById(R.id.text_profit);
			vh.textCycleTime = (TextView) convertView.findViewById(R.id.text_cycle_time);
			vh.textMinPurchaseAmount = (TextView) convertView.findViewById(R.id.text_min_purchase_amount);
			vh.textCappedAmount = (TextView) convertView.findViewById(R.id.text_capped_amount);
			vh.textIncreasingAmount = (TextView) convertView.findViewById(R.id.text_increasing_amount);
			vh.textEndDate = (TextView) convertView.findViewById(R.id.text_end_date);
			
			convertView.setTag(vh);
		}

		try {
			// Reading the item here throws for a position outside the list. The catch swallows
			// that, and the row is still returned.
			Discount discount = mList.get(position);
		}catch (Exception e) {
		}
		return convertView;
	}
	
	/**
	 * The holder is reached through getTag on recycled rows, so the view lookups are not repeated.
	 * Its fields are package-visible so getView can fill them.
	 */
	public static class ViewHolder {
		IconFontView imgRecommend;
		CircleChartView chart;
		TextView textProjectName;
		TextView textProfit;
		TextView textCycleTime;
		TextView textMinPurchaseAmount;
		TextView textCappedAmount;
		TextView textIncreasingAmount;
		TextView textEndDate;
		
	}
	
	

}
