/*
 * Shows purchase records of financing projects as list rows, each with a circle chart of funding
 * progress and status, the rate, purchase amount, dates, profit or remaining days, and a redeem
 * button. getView binds a cached ViewHolder, calls generateData for the chart and stores the row's
 * FinancingProject in the button's tag. Every button shares one click listener that asks for
 * confirmation and then calls redeem, which posts a redeem command on a new thread. The
 * RedeemListener given to the constructor hears begin before the request and finish with the
 * result afterwards.
 */
package com.zalraria.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalraria.App;
import com.zalraria.model.FinancingProject;
import com.zalraria.oemtwo.R;
import com.zalraria.utils.DialogUtils;
import com.zalraria.utils.HttpUtils;
import com.zalraria.utils.NumericUtils;
import com.zalraria.utils.PayUtils;
import com.zalraria.widget.charts.model.CircleChartData;
import com.zalraria.widget.charts.view.CircleChartView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FinancingMyProjectListAdapter extends AbstractListAdapter<FinancingProject> {

	public static class ViewHolder {
		CircleChartView chart;
		TextView textProjectName;
		TextView textRemainingDay;
		TextView textProfit;
		TextView textPurchaseAmount;
		TextView textStartOrEndDate;
		TextView textProfitAmount;
		Button btnRedeem;
		LinearLayout layoutProfitAmount;
		LinearLayout layoutRemainingDay;
	}

	/**
	 * Callbacks around one redeem request; redeem calls both from its worker thread, not the UI
	 * thread.
	 */
	public interface RedeemListener {
		public void begin(FinancingProject my);

		public void finish(FinancingProject my, boolean success, String msg);
	}

	RedeemListener redeemListener;

	/**
	 * Builds the chart data for one row. The fill is the share of the capped amount already
	 * purchased, and the center label comes from the project status and, for settled projects, the
	 * purchase status.
	 */
	private void generateData(CircleChartView chart, FinancingProject my) {

		CircleChartData data = new CircleChartData();
		data.setForegroundColor(mContext.getResources().getColor(R.color.common_button_bg_color));
		data.setBackgroundColor(Color.LTGRAY);

		float projectAmount = NumericUtils.parseInt(my.getCappedAmount());

		float purchaseAmount = NumericUtils.parseInt(my.getTotalPurchaseAmount());

		float data_value = 0;

		// A zero purchase total leaves the progress at 0 without dividing. For example, a cap of
		// 100000 with 25000 purchased gives 0.25.
		if (purchaseAmount != 0)
			data_value = purchaseAmount / projectAmount;

		data.setHasLabels(true);

		data.setStrokeWidth(6);

		data.setProgress(data_value);

		String projectStatus = my.getProjectStatus();
		String status = my.getStatus();

		if (projectStatus.equals("1")) {
			data.setCenterText("筹集中");
			data.setCenterTextColor(mContext.getResources().getColor(R.color.common_button_bg_color));
		} else if (projectStatus.equals("2")) {
			data.setCenterText("进行中");
			data.setCenterTextColor(mContext.getResources().getColor(R.color.blue));
		} else if (projectStatus.equals("3")) {
			data.setCenterText("结算中");
			data.setCenterTextColor(mContext.getResources().getColor(R.color.black));
		}

		// 项目状态 1：筹集中，2：进行中 ，3：结算中，4：结算完毕
		// 购买记录 状态 0为未赎回 1为已赎回

		if (projectStatus.equals("4")) {

			if (status.equals("0")) {
				data.setCenterText("可赎回");
				data.setCenterTextColor(mContext.getResources().getColor(R.color.green));

			} else {

				data.setCenterText("已完成");
				data.setCenterTextColor(mContext.getResources().getColor(R.color.gray));
			}

		}
		data.setCenterTextFontSize(10);

		chart.setCircleChartData(data);

	}

	public FinancingMyProjectListAdapter(Context context, List<FinancingProject> list, RedeemListener listener) {
		super(context, list);
		redeemListener = listener;

	}

	/**
	 * Reuses the ViewHolder from a recycled row's tag, or inflates item_financing_my_project and
	 * caches its views. Every field is then rebound, because a recycled row still holds the
	 * previous item's values.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_financing_my_project, parent, false);
			holder.chart = (CircleChartView) convertView.findViewById(R.id.chart);
			holder.textProjectName = (TextView) convertView.findViewById(R.id.text_name);
			holder.textProfit = (TextView) convertView.findViewById(R.id.text_profit);
			holder.textStartOrEndDate = (TextView) convertView.findViewById(R.id.text_start_or_end_date);
			holder.textRemainingDay = (TextView) convertView.findViewById(R.id.text_remaining_day);
			holder.textPurchaseAmount = (TextView) convertView.findViewById(R.id.text_purchase_amount);
			holder.textProfitAmount = (TextView) convertView.findViewById(R.id.text_profit_amount);
			holder.btnRedeem = (Button) convertView.findViewById(R.id.btn_redeem);
			holder.layoutProfitAmount = (LinearLayout) convertView.findViewById(R.id.layout_profit_amount);
			holder.layoutRemainingDay = (LinearLayout) convertView.findViewById(R.id.layout_remaining_day);
			convertView.setTag(holder);
		}
		try {
			FinancingProject obj = mList.get(position);

			generateData(holder.chart, obj);
			holder.textProjectName.setText(obj.getProjectName());
			holder.textProfit.setText(obj.getRate() + "%");
			holder.textPurchaseAmount.setText(PayUtils.formatAmountFTY(obj.getPurchaseAmount()) + "元");

			// 项目状态 1：筹集中，2：进行中 ，3：结算中，4：结算完毕
			// 购买记录 状态 0为未赎回 1为已赎回

			String projectStatus = obj.getProjectStatus();
			String status = obj.getStatus();

			// Both optional sections are hidden first, so a recycled row that showed them for
			// another item does not keep them; the branches below show only what this item needs.
			holder.layoutProfitAmount.setVisibility(View.INVISIBLE);
			holder.layoutRemainingDay.setVisibility(View.INVISIBLE);
			// The button is enabled only for project status 4 with purchase status 0. Redeemed
			// purchases read 已赎回, and every other project status shows a disabled 赎回.
			if (projectStatus.equals("4")) {
				if (status.equals("0")) {
					holder.btnRedeem.setText("赎回");
					holder.btnRedeem.setEnabled(true);
				} else {
					holder.btnRedeem.setText("已赎回");
					holder.btnRedeem.setEnabled(false);
				}

			} else {
				holder.btnRedeem.setText("赎回");
				holder.btnRedeem.setEnabled(false);
			}

			// The tag tells the single shared listener which project the pressed button belongs
			// to; it is reset on every bind, so a recycled button never keeps an old project.
			holder.btnRedeem.setTag(obj);

			holder.btnRedeem.setClickable(true);

			holder.btnRedeem.setOnClickListener(redeemButtonClick);

			// Statuses 1 and 2 show the start date, and status 2 also shows remaining days. Any
			// other status, including 3 and 4, shows the end date and the profit amount.
			if (projectStatus.equals("1") || projectStatus.equals("2")) {
				holder.textStartOrEndDate.setText(PayUtils.formatDate(obj.getStartDate(), "yyyy-MM-dd HH:mm:ss", "开始时间yyyy-MM-dd"));

				if (projectStatus.equals("2")) {
					holder.layoutRemainingDay.setVisibility(View.VISIBLE);
					holder.textRemainingDay.setText(obj.getRemainingDay() + "天");
				}

			} else {

				holder.textStartOrEndDate.setText(PayUtils.formatDate(obj.getEndDate(), "yyyy-MM-dd HH:mm:ss", "结束时间yyyy-MM-dd"));
				holder.textProfitAmount.setText(PayUtils.formatAmountFTY(obj.getProfit()) + "元");

				holder.layoutProfitAmount.setVisibility(View.VISIBLE);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * One listener shared by every redeem button. It casts mContext to Activity for the dialog, so
	 * the adapter must be built with an Activity context or the cast throws on click.
	 */
	View.OnClickListener redeemButtonClick = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			DialogUtils.confirmDialog("提示信息", "您确定现在赎回吗？", (Activity) mContext, new DialogUtils.DialogListener() {
				@Override
				public void onClick(int buttonType) {
					redeem((FinancingProject) v.getTag());
				}
			});
		}
	};

	/**
	 * Calls begin, then posts cmd, merchantId, projectId and purchaseId to the financing URL and
	 * reads success and message from the JSON reply, all on a new thread.
	 */
	private void redeem(final FinancingProject project) {
		new Thread(new Runnable() {
			@Override
			public void run() {

				if (redeemListener != null)
					redeemListener.begin(project);

				Map<String, String> requestData = new HashMap<String, String>();
				requestData.put("cmd", "redeem");
				requestData.put("merchantId", ((App) mContext.getApplicationContext()).getUserInfo().getMerchantNo());
				requestData.put("projectId", project.getProjectId());
				requestData.put("purchaseId", project.getId());
				try {

					String url = App.instance.getRequestUrl().financingUrl();
					String responseString = HttpUtils.httpPost(url, requestData);
					if (responseString != null && !responseString.equals("")) {

						JSONObject jobject = new JSONObject(responseString);
						boolean success = jobject.getBoolean("success");
						String message = jobject.getString("message");
						if (redeemListener != null)
							redeemListener.finish(project, success, message);
						// Returning here keeps the failure report below from also firing after a
						// parsed reply.
						return;

					}
				} catch (Exception e) {

				}

				// Reached on a null or empty reply or on any exception from the request or JSON
				// parsing; reports a failure with a fixed message.
				if (redeemListener != null)
					redeemListener.finish(project, false, "赎回失败");

			}
		}).start();

	}

}
