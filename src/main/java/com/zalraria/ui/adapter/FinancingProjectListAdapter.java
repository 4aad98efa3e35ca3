/*
 * Lists financing projects one freshly inflated row per item, showing funding progress as a
 * percentage in a circle chart along with rate, cycle days, minimum purchase, cap, increment and
 * end date. getView looks up the row's views, then generateData builds the chart from the capped
 * and purchased totals.
 */
package com.zalraria.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalraria.core.util.ISOUtils;
import com.zalraria.model.FinancingProject;
import com.zalraria.oemtwo.R;
import com.zalraria.utils.NumericUtils;
import com.zalraria.utils.PayUtils;
import com.zalraria.widget.charts.model.CircleChartData;
import com.zalraria.widget.charts.view.CircleChartView;

import java.util.List;

public class FinancingProjectListAdapter extends AbstractListAdapter<FinancingProject> {

	public static class ViewHolder {

	}

	/**
	 * Progress is the purchased amount over the capped amount, left at 0 when nothing is
	 * purchased. The center text truncates, so 25600 of 100000 gives 0.256 and the label 25%.
	 */
	private void generateData(CircleChartView chart, FinancingProject project) {

		CircleChartData data = new CircleChartData();
		data.setForegroundColor(mContext.getResources().getColor(R.color.common_button_bg_color));
		data.setBackgroundColor(Color.LTGRAY);

		float projectAmount = NumericUtils.parseInt(project.getCappedAmount());

		float purchaseAmount = NumericUtils.parseInt(project.getTotalPurchaseAmount());

		float data_value = 0;

		if (purchaseAmount != 0)
			data_value = purchaseAmount / projectAmount;

		data.setHasLabels(true);

		data.setStrokeWidth(6);

		data.setProgress(data_value);

		data.setCenterText((int) (data_value * 100) + "%");
		data.setCenterTextFontSize(16);
		data.setCenterTextColor(mContext.getResources().getColor(R.color.common_button_bg_color));
		chart.setCircleChartData(data);

	}

	public FinancingProjectListAdapter(Context context, List<FinancingProject> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so no ViewHolder is
		// stored.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.item_financing_project, parent, false);

		CircleChartView chart = (CircleChartView) convertView.findViewById(R.id.chart);
		TextView textName = (TextView) convertView.findViewById(R.id.text_name);
		TextView textProfit = (TextView) convertView.findViewById(R.id.text_profit);
		TextView textCycleTime = (TextView) convertView.findViewById(R.id.text_cycle_time);
		TextView textMinPurchaseAmount = (TextView) convertView.findViewById(R.id.text_min_purchase_amount);
		TextView textCappedAmount = (TextView) convertView.findViewById(R.id.text_capped_amount);
		TextView textIncreasingAmount = (TextView) convertView.findViewById(R.id.text_increasing_amount);
		TextView textEndDate = (TextView) convertView.findViewById(R.id.text_end_date);

		try {
			FinancingProject obj = mList.get(position);

			generateData(chart, obj);
			textName.setText(obj.getName());
			textProfit.setText(obj.getRate() + "%");
			textCycleTime.setText(obj.getCycleTime() + "天");
			textMinPurchaseAmount.setText(PayUtils.formatAmountFTY(obj.getMinPurchaseAmount()) + "元");
			// The cap goes through ISOUtils.formatAmountFTW with a 万元 suffix, while the other
			// amounts use PayUtils.formatAmountFTY with 元.
			textCappedAmount.setText("项目上限" + ISOUtils.formatAmountFTW(obj.getCappedAmount()) + "万元");
			textIncreasingAmount.setText("递增金额" + PayUtils.formatAmountFTY(obj.getIncreasingAmount()) + "元");

			// formatDate gets the input pattern yyyy-MM-dd HH:mm:ss and an output pattern ending
			// in 截止.
			textEndDate.setText(PayUtils.formatDate(obj.getEndDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd截止"));

		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

		// After a failure, which is only logged, the row is still returned with whatever fields
		// were set before it.
		return convertView;
	}

}
