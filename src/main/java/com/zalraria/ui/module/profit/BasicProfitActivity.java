/*
 * Shows a user's basic profit: a three-month line chart, this month's and total income, and a
 * paged list of income entries that can be filtered by a search key. Every load goes through one
 * server call that returns both the chart figures and one page of the list; the default load
 * restarts from offset 0, and load-more advances the offset by the page size. mStart, mLimit and
 * mKey carry the paging state between loads, and results are applied on the UI thread, either
 * replacing or extending the adapter's data. Pull-up is turned off once the loaded range reaches
 * the reported total.
 */
package com.zalraria.ui.module.profit;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.ButterKnife;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.zalraria.App;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.module.global.http.GlobalJsonUtils;
import com.zalraria.ui.module.global.http.HttpCallBack;
import com.zalraria.ui.module.login.bean.UserBean;
import com.zalraria.ui.module.profit.adapter.BasicProfitAdapter;
import com.zalraria.ui.module.profit.bean.BasicProfitBean;
import com.zalraria.ui.module.profit.http.ProfitHttpUtils;
import com.zalraria.utils.DateUtils;
import com.zalraria.utils.DialogUtils;
import com.zalraria.utils.SoftInputUtils;
import com.zalraria.utils.ToastUtils;
import com.zalraria.widget.pullview.PullToRefreshLayout;
import com.zalraria.widget.pullview.PullableListView;

import java.util.ArrayList;
import java.util.List;

public class BasicProfitActivity extends AppBaseActivity {
	/**
	 * Result modes passed to onHandleResult: DEFAULT replaces the list, LOAD_MORE appends to it.
	 */
	public static final int DEFAULT = 1;
	public static final int LOAD_MORE = 2;
	@Bind(R.id.et_search)
	EditText etSearch; /** 搜索框 */

	@Bind(R.id.iv_loading)
	ImageView ivLoading; /** 加载动画 */

	@Bind(R.id.line_chart)
	LineChart mChart;/** 收益折线图表 */

	@Bind(R.id.pull_to_refresh_layout)
	PullToRefreshLayout mPullToRefreshLayout;/** 上下拉 */

	@Bind(R.id.tv_total_profit)
	TextView tvTotalProfit; /** 总收益 */

	@Bind(R.id.listview)
	PullableListView mListView;/** 列表 */

	@Bind(R.id.tv_month_profit)
	TextView tvMonthProfit;/** 月收益 */

	@Bind(R.id.tv_name)
	TextView tvName; /** 标题 */

	private List<BasicProfitBean.RootBean> mList = new ArrayList<>(); /** 列表数据集 */

	private BasicProfitAdapter mAdapter;/** 基础收益adapter */

	/**
	 * Offset of the page last requested; it is reset to 0 on a default load and moved by mLimit on
	 * load-more.
	 */
	private int mStart = 0;

	/**
	 * Page size sent with each request and used to step mStart.
	 */
	private int mLimit = 20;

	/**
	 * Search key from the last default load, reused by load-more; null means no filter.
	 */
	private String mKey;

	@Override
	protected void initView() {
		// Must run first, since the rest of initView uses the bound views.
		ButterKnife.bind(this);
		UserBean userBean = App.instance.userBean;
		if (userBean != null) {
			String name = userBean.merchantName;
			// A user without a merchant name gets the title "我".
			if (userBean.merchantName == null) {
				name = "我";
			}
			tvName.setText(name);// 标题设置
		}

		initListView();
		initPullToRefresh();
		initChart();
		initEditText();
	}

	private void initListView() {
		mAdapter = new BasicProfitAdapter(this, mList);
		mListView.setCanPullUp(true);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

	/**
	 * 初始化上下拉刷新功能
	 */
	private void initPullToRefresh() {
		mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				handleHttpListLoadMore();
				// The load-more indicator is closed with code 0 right after the request is sent,
				// not when the response arrives.
				loadMoreFinish(0);
			}

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				handleHttpListDefault(false, null);
				refreshFinish(0);
			}
		});
	}

	/**
	 * 初始化图表
	 */
	private void initChart() {
		mChart.setDescription("");
		mChart.setTouchEnabled(false);// 设置是否可以触摸
		mChart.getLegend().setEnabled(false);// 不显示图例
		setXAxis();
		setYAxis();
	}

	/**
	 * 监听键盘回车事件
	 */
	private void initEditText() {
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action starts a filtered reload; returning false
				// leaves the default handling to the system.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					SoftInputUtils.hideSoftInput(BasicProfitActivity.this, v);
					String key = etSearch.getText().toString();
					handleHttpListDefault(true, key);
				}
				return false;
			}
		});
	}

	/**
	 * 按钮点击事件
	 */
	@OnClick({ R.id.ll_profit_detail, R.id.icon_back })
	protected void onButtonClick(View v) {
		// Clicks do nothing unless isLogin() is true.
		if (isLogin()) {
			switch (v.getId()) {
			case R.id.ll_profit_detail:
				onProfitDetailClick();// 收益详情点击事件
				break;
			case R.id.icon_back:
				onBackClick();// 返回键点击事件
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_basic_profit);
		initView();
		// The first load shows the loading dialog and sends no search key.
		handleHttpListDefault(true, null);
	}

	private void setXAxis() {
		mChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);// X轴显示在图表的底部
	}

	private void setYAxis() {
		mChart.getAxisLeft().setSpaceTop(10f);// 左边Y轴顶部空出最大值的10%
		mChart.getAxisRight().setEnabled(false);// 不显示右边Y轴
		// Starts the left axis at 0 to 80 with 5 labels until real data arrives.
		setYAxis(80f, 5);// 默认设置左边Y轴的相关设置
	}

	/** 处理数据 */

	private void handleHttpListDefault(boolean showLoading, String key) {
		if (showLoading) {
			DialogUtils.showLoadingDialog(BasicProfitActivity.this);
		}
		// 从第一页重新加载
		mStart = 0;
		mKey = key;
		ProfitHttpUtils.getFromFriendIncome(key, 0, mLimit, new HttpCallBack() {
			@Override
			public void onFailure(Exception e) {
				onHandleFailure(e);
			}

			@Override
			public void onSuccess(final String result) {
				onHandleResult(result, DEFAULT);
			}
		});
	}

	private void handleHttpListLoadMore() {
		mStart += mLimit;
		// Load-more sends the key of the last default load, so paging keeps the same filter.
		ProfitHttpUtils.getFromFriendIncome(mKey, mStart, mLimit, new HttpCallBack() {
			@Override
			public void onFailure(Exception e) {
				// Rolls back the offset so the next load-more asks for the same page again.
				mStart -= mLimit;
				onHandleFailure(e);
			}

			@Override
			public void onSuccess(final String result) {
				onHandleResult(result, LOAD_MORE);
			}
		});
	}

	/** 处理返回的结果 */

	private void onHandleResult(final String result, final int what) {
		// Posted to the UI thread because the result updates views, the chart and the adapter.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtils.hideProgressDialog(BasicProfitActivity.this);
				// A response marked as not logged in only shows a toast and changes nothing else.
				if (!GlobalJsonUtils.isLogin(result)) {
					ToastUtils.showNotLoginToast(BasicProfitActivity.this);
				} else {
					BasicProfitBean bean = GlobalJsonUtils.parseObjectByResult(result, BasicProfitBean.class);
					if (bean != null) {
						String fourthIncome = bean.fourthMonthIncome;
						if (fourthIncome == null) {
							fourthIncome = "0";
						}
						tvMonthProfit.setText(fourthIncome + "元");
						String totalIncome = bean.totalIncome;
						if (totalIncome == null) {
							totalIncome = "0";
						}
						tvTotalProfit.setText(totalIncome + "元");
						List<Float> list = new ArrayList<>();
						// The three values go in the same order as the x-axis labels built in
						// setChartData: three months back, two months back, last month.
						list.add(Float.parseFloat(bean.firstMonthIncome));
						list.add(Float.parseFloat(bean.secondMonthIncome));
						list.add(Float.parseFloat(bean.thirdMonthIncome));
						setYAxis(getMaxValueWithZone(list), 5);
						setChartData(list);
						mList = bean.root;
						int total = Integer.parseInt(bean.totalProperty);
						// With mStart 0, mLimit 20 and total 45, 20 < 45 keeps pull-up on; after
						// loads at 20 and 40, 60 is not below 45, so pull-up turns off.
						if (mStart + mLimit < total) {
							mListView.setCanPullUp(true);
						} else {
							mListView.setCanPullUp(false);
						}
						// Any other value of what applies the chart and totals but leaves the list
						// unchanged.
						switch (what) {
						case DEFAULT:
							mAdapter.update(mList);
							break;
						case LOAD_MORE:
							mAdapter.addData(mList);
							break;
						}
					}

				}
			}
		});
	}

	private void onHandleFailure(final Exception e) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtils.hideProgressDialog(BasicProfitActivity.this);
				ToastUtils.showTimeOutToast(getApplicationContext());
			}
		});
	}

	/**
	 * 根据提供的三个数值返回图表Y轴最大值
	 * 
	 * @param list
	 *            数值集合
	 * @return 返回Y轴最大值
	 */

	private float getMaxValueWithZone(List<Float> list) {
		// Expects a non-empty list; get(0) throws on an empty one.
		float value = list.get(0);
		for (int i = 1; i < list.size(); i++) {
			if (value < list.get(i)) {
				value = list.get(i);
			}
		}

		// Rounds the largest value up to a fixed step: 50 gives 80, 350 gives 800, 9000 gives
		// 16000, 20000 gives 80000, and 80000 or more is returned unchanged.
		if (value < 80) {
			value = 80;
		} else if (value < 800) {
			value = 800;
		} else if (value < 8000) {
			value = 8000;
		} else if (value < 16000) {
			value = 16000;
		} else if (value < 80000) {
			value = 80000;
		}

		return value;
	}

	private void setYAxis(float max, int labelCount) {
		YAxis yAxis = mChart.getAxisLeft();
		yAxis.setAxisMinValue(0f);// 最小值
		yAxis.setAxisMaxValue(max);// 最大值
		// Passing true makes the chart draw exactly labelCount labels spread evenly from 0 to max.
		yAxis.setLabelCount(labelCount, true);
	}

	/**
	 * 根据数据集设置相关属性生成折线图
	 */
	private void setChartData(List<Float> listData) {
		ArrayList<String> xValues = new ArrayList<>();// 横轴显示数据集
		xValues.add(DateUtils.getLastThreeMonth() + "月");
		xValues.add(DateUtils.getLastTwoMonth() + "月");
		xValues.add(DateUtils.getLastMonth() + "月");

		// y轴的数值
		ArrayList<Entry> yValues = new ArrayList<Entry>();
		if (!listData.isEmpty()) {
			for (int i = 0; i < listData.size(); i++) {
				// Each value is placed at x index i, so value i lines up with the i-th label in
				// xValues.
				yValues.add(new Entry(listData.get(i), i));
			}
		}

		// y轴的数据集合
		LineDataSet lineDataSet = new LineDataSet(yValues, "");

		lineDataSet.setColor(Color.RED);// 设置曲线颜色
		lineDataSet.setLineWidth(1.2F);// 显示的比例(实体圆点)
		lineDataSet.setCircleColor(Color.RED);// 设置折线的颜色
		lineDataSet.setCircleRadius(2.6F);// 设置圆点的大小
		lineDataSet.setCircleColorHole(Color.RED);// 设置显示值的颜色
		lineDataSet.setDrawValues(false);// 设置显示值

		ArrayList<ILineDataSet> lineDataSets = new ArrayList<>();
		lineDataSets.add(lineDataSet);

		// 构建图标数据集
		LineData data = new LineData(xValues, lineDataSets);
		mChart.setData(data);
		mChart.invalidate();
	}

	/** 收益详情的点击事件 */

	private void onProfitDetailClick() {
		BasicProfitDetailActivity.actionStart(this);
	}

	/** 返回上个界面 */

	private void onBackClick() {
		finish();
	}

	/**
	 * 上拉加载结束
	 */
	private void loadMoreFinish(int result) {
		// Any result other than 0 is sent to the layout as 1.
		if (result == 0) {
			mPullToRefreshLayout.loadmoreFinish(0);
		} else {
			mPullToRefreshLayout.loadmoreFinish(1);
		}
	}

	/**
	 * 下拉刷新结束
	 */
	private void refreshFinish(int result) {
		// As with load-more, 0 is passed through and any other value becomes 1.
		if (result == 0) {
			mPullToRefreshLayout.refreshFinish(0);
		} else {
			mPullToRefreshLayout.refreshFinish(1);
		}
	}
}
