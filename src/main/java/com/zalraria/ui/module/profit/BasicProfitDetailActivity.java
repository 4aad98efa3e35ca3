/*
 * Shows a paged list of profit detail records for a date range, with summary totals, for either
 * the logged-in user's merchant id or a merchant passed in the intent. onCreate binds views,
 * resolves the merchant id, sets both date labels to today, wires the list, pull-to-refresh and
 * date picker, then requests the first page. Every response or failure is handled on the UI
 * thread: a first-page response replaces the adapter's data, a load-more response appends, and the
 * summary labels are rewritten each time. The date labels hold the dashed form used for range
 * checks, while mStartDate and mEndDate hold the undashed form sent with requests.
 */
package com.zalraria.ui.module.profit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.ButterKnife;

import com.zalraria.App;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.dialog.DatePickerDialog;
import com.zalraria.ui.module.global.http.GlobalJsonUtils;
import com.zalraria.ui.module.global.http.HttpCallBack;
import com.zalraria.ui.module.login.bean.UserBean;
import com.zalraria.ui.module.profit.adapter.ProfitDetailAdapter;
import com.zalraria.ui.module.profit.bean.BasicProfitBean;
import com.zalraria.ui.module.profit.bean.BasicProfitDetailBean;
import com.zalraria.ui.module.profit.http.ProfitHttpUtils;
import com.zalraria.utils.DateUtils;
import com.zalraria.utils.DialogUtils;
import com.zalraria.utils.LogUtils;
import com.zalraria.utils.ToastUtils;
import com.zalraria.widget.pullview.PullToRefreshLayout;
import com.zalraria.widget.pullview.PullableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础类-收益明细
 * 
 */
public class BasicProfitDetailActivity extends AppBaseActivity {
	@Bind(R.id.listview)
	PullableListView mListView;
	@Bind(R.id.pull_to_refresh_layout)
	PullToRefreshLayout mPullToRefreshLayout;
	@Bind(R.id.tv_name)
	TextView tvName;// 姓名
	@Bind(R.id.tv_swing_card_vip_num)
	TextView tvSwingCardVipNum;// 邀约刷卡VIP数量
	@Bind(R.id.tv_begin_date)
	TextView tvBeginDate;// 开始时间
	@Bind(R.id.tv_friend_totol_num)
	TextView tvFriendTotalNum;// 好友数量
	@Bind(R.id.tv_end_date)
	TextView tvEndDate;// 结束时间
	@Bind(R.id.iv_loading)
	ImageView ivLoading;// 加载大图标
	@Bind(R.id.tv_total_profit)
	TextView tvTotalProfit;// 总收益
	/**
	 * 0 shows the user's own details, 1 a merchant from the intent; read from the "flag" extra in
	 * initView.
	 */
	private int mFlag = 0;
	/**
	 * Stays null when App.instance.userBean is null, even if a merchant id was passed in the
	 * intent.
	 */
	private String mMerchantId;
	private ProfitDetailAdapter mAdapter;
	/**
	 * 0 means the picker edits the start date; any other value the end date.
	 */
	private int dateFlag = 0;// 记录开始日期还是结束日期
	private DatePickerDialog mDatePickerDialog;// 日期选择器
	/**
	 * -1 until a picked date passes validation; showDatePickerDialog then reopens the picker at
	 * the last accepted year and month.
	 */
	private int selectedYear = -1;// 选择的日期，年
	private int selectedMonth = -1;// 选择的日期，月
	/**
	 * Later replaced by the picked year, month and day concatenated without separators.
	 */
	private String mStartDate = DateUtils.getShortDate();// 用于请求后台的开始与结束时间
	private String mEndDate = DateUtils.getShortDate();
	/**
	 * Holds only the last page received; onHandleResult reassigns it to each response's root.
	 */
	private List<BasicProfitDetailBean.RootBean> mList = new ArrayList<BasicProfitDetailBean.RootBean>();
	/**
	 * Reset to 0 for a fresh query and advanced by mLimit per load-more.
	 */
	private int mStart = 0;// 分页数据，开始
	private int mLimit = 20;// 分页数据，数量

	/**
	 * 本人明细（flag = 0）
	 * 
	 * @param context
	 */
	public static void actionStart(Context context) {
		Intent intent = new Intent(context, BasicProfitDetailActivity.class);
		intent.putExtra("flag", 0);
		context.startActivity(intent);
	}

	/**
	 * 指定商户的明细（flag = 1）
	 * 
	 * @param context
	 */
	public static void actionStart(Context context, BasicProfitBean.RootBean bean) {
		// Flag 1 makes initMerchantId use this merchantId instead of the logged-in user's.
		Intent intent = new Intent(context, BasicProfitDetailActivity.class);
		intent.putExtra("merchantId", bean.fromMerchantId);
		intent.putExtra("linkman", bean.fromLinkman);
		intent.putExtra("tel", bean.fromTel);
		intent.putExtra("flag", 1);
		context.startActivity(intent);
	}

	@Override
	protected void initView() {
		// Must precede every use of the bound fields below.
		ButterKnife.bind(this);

		mFlag = getIntent().getIntExtra("flag", 0);
		// Needs mFlag set first, since flag 1 switches to the intent's merchant id.
		initMerchantId();// 初始化商户号

		// Gives both labels today's date so the picker's range check has bounds to compare
		// against.
		refreshAll();// 刷新所有

		initListView();// 初始化ListView
		initPullToRefresh();// 初始化拖拉
		initDatePickerDialog();// 初始化日期选择器
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because binding looks views up in it.
		setContentView(R.layout.activity_profit_detail);
		initView();

		// First page with the loading dialog; the pull-to-refresh path passes false.
		handleHttpListDefault(true);// UI初始请求
	}
	
	@OnClick({ R.id.icon_back, R.id.ll_begin_date, R.id.ll_end_date })
	protected void onButtonClick(View v) {
		// When isLogin() is false, clicks on all three views are ignored.
		if (isLogin()) {
			switch (v.getId()) {
			case R.id.icon_back:
				onBackClick();
				break;
			case R.id.ll_begin_date:
				onBeginDateClick();
				break;
			case R.id.ll_end_date:
				onEndDateClick();
				break;
			}
		}
	}

	/**
	 * isLoading only decides whether the loading dialog is shown; onHandleResult or
	 * onHandleFailure hides it.
	 */
	private void handleHttpListDefault(boolean isLoading) {
		if (isLoading) {
			DialogUtils.showLoadingDialog(this);
		}

		// Resetting the offset makes the pull-up check in onHandleResult measure from the first
		// page.
		mStart = 0;
		ProfitHttpUtils.getIncomeDetail(mStart, mLimit, mStartDate, mEndDate, mMerchantId, new HttpCallBack() {
			@Override
			public void onSuccess(String result) {
				onHandleResult(result, 0);
			}

			@Override
			public void onFailure(Exception e) {
				onHandleFailure(e);
			}
		});
	}

	/**
	 * 刷新完成
	 */
	private void refreshFinish(int num) {
		// Zero is passed to the layout as 0, any other num as 1.
		if (num == 0) {
			mPullToRefreshLayout.refreshFinish(0);
		} else {
			mPullToRefreshLayout.refreshFinish(1);
		}
	}

	/**
	 * 加载完成
	 */
	private void loadMoreFinish(int num) {
		if (num == 0) {
			mPullToRefreshLayout.loadmoreFinish(0);
		} else {
			mPullToRefreshLayout.loadmoreFinish(1);
		}
	}

	/**
	 * 处理http加载更多
	 */
	private void handleHttpListLoadMore() {
		// Advanced before the request so the callback sees the offset it asked for, e.g. 0 becomes
		// 20 for the second page.
		mStart += mLimit;

		ProfitHttpUtils.getIncomeDetail(mStart, mLimit, mStartDate, mEndDate, mMerchantId, new HttpCallBack() {
			@Override
			public void onSuccess(String result) {
				onHandleResult(result, 1);
			}

			@Override
			public void onFailure(Exception e) {
				// Rolls the offset back so the next pull retries the same page, e.g. 20 back to 0.
				mStart -= mLimit;
				onHandleFailure(e);
			}
		});
	}

	/**
	 * 处理失败结果返回
	 */
	private void onHandleFailure(Exception e) {
		// Posted to the UI thread so the dialog and toast are touched there whatever thread calls
		// back.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtils.hideProgressDialog(BasicProfitDetailActivity.this);
				ToastUtils.showTimeOutToast(BasicProfitDetailActivity.this);
			}
		});
	}

	/**
	 * 处理结果返回，type: 0 刷新，1 加载更多
	 */
	private void onHandleResult(final String result, final int type) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtils.hideProgressDialog(BasicProfitDetailActivity.this);
				// A result reported as not logged in shows a toast and leaves list and labels
				// unchanged.
				if (!GlobalJsonUtils.isLogin(result)) {
					ToastUtils.showNotLoginToast(BasicProfitDetailActivity.this);
				} else {
					BasicProfitDetailBean entity = GlobalJsonUtils.parseObjectByResult(result,
							BasicProfitDetailBean.class);
					// A null parse result also leaves everything unchanged.
					if (entity != null) {
						tvSwingCardVipNum.setText(entity.posVipNum);
						tvFriendTotalNum.setText(entity.invitedMerchantNum);
						tvTotalProfit.setText(entity.totalIncome);
						mList = entity.root;

						// totalProperty must be an integer string, or parseInt throws. With mLimit
						// 20 and total 45: offset 20 gives 40 < 45, so pull-up stays on; offset 40
						// gives 60, so it turns off.
						int totalProperty = Integer.parseInt(entity.totalProperty);
						if (mStart + mLimit < totalProperty) {
							mListView.setCanPullUp(true);
						} else {
							mListView.setCanPullUp(false);
						}

						// Type 0 replaces the adapter contents, type 1 appends this page.
						switch (type) {
						case 0:
							mAdapter.update(mList);
							break;
						case 1:
							mAdapter.addData(mList);
							break;
						}
					}
				}
			}
		});
	}

	/**
	 * 初始化日期选择器
	 */
	private void initDatePickerDialog() {
		mDatePickerDialog = new DatePickerDialog(this, "请选择有效期");
		mDatePickerDialog.setDate(DateUtils.getYear(), DateUtils.getMonth());
		mDatePickerDialog.setDatePickerListener(new DatePickerDialog.DatePickerListener() {
			@SuppressLint("DefaultLocale")
			@Override
			public void onResult(int year, int month, int day) {
				// Zero-padding keeps the parts fixed-width, e.g. month 3 and day 7 become 03 and
				// 07.
				String y = String.format("%04d", year);
				String m = String.format("%02d", month);
				String d = String.format("%02d", day);
				String result = y + "-" + m + "-" + d;

				// 结束日期不能小于开始日期
				if (isBeginDateGreaterThanEndDate(result)) {
					// A rejected date changes no state and sends no request; the alert is already
					// shown.
					return;
				}

				// Saved only after validation so a rejected pick does not move where the picker
				// reopens.
				selectedYear = year;
				selectedMonth = month;

				// 选择日期
				if (dateFlag == 0) {// 记录开始时间
					// The request form has no separators, unlike the dashed label text.
					mStartDate = y + m + d;
				} else if (dateFlag == 1) {// 记录结束时间
					mEndDate = y + m + d;
				}

				// The dashed form goes to the label, where isBeginDateGreaterThanEndDate reads it
				// back on later picks.
				if (dateFlag == 0) {
					tvBeginDate.setText(result);
				} else {
					tvEndDate.setText(result);
				}

				// 系统查询
				handleHttpListDefault(true);
			}
		});
	}

	/**
	 * 初始化商户号
	 */
	private void initMerchantId() {
		UserBean bean = App.instance.userBean;
		if (bean != null) {
			mMerchantId = bean.merchantId;
			if (mFlag == 1) {// 指定商户的明细
				mMerchantId = getIntent().getStringExtra("merchantId");
			}

			LogUtils.d("mMerchantId = " + mMerchantId);
		}
	}

	/**
	 * 初始化拖动刷新
	 */
	private void initPullToRefresh() {
		mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// 加载更多
				handleHttpListLoadMore();
				// Finish is signaled as soon as the request is issued, before its response; the
				// list updates later in onHandleResult.
				loadMoreFinish(0);
			}

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// 刷新
				handleHttpListDefault(false);
				// Likewise, the refresh indicator closes immediately while the dialog-free
				// first-page request completes later.
				refreshFinish(0);
			}
		});
	}

	/**
	 * 初始化ListView
	 */
	private void initListView() {
		mAdapter = new ProfitDetailAdapter(this, mList);
		// onHandleResult recomputes this from totalProperty after each response.
		mListView.setCanPullUp(true);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

	/**
	 * 用户点击结束时间
	 */
	private void onEndDateClick() {
		dateFlag = 1;
		showDatePickerDialog();
	}

	/**
	 * 用户点击开始时间
	 */
	private void onBeginDateClick() {
		dateFlag = 0;
		showDatePickerDialog();
	}

	/**
	 * 点击返回
	 */
	private void onBackClick() {
		finish();
		showOverridePendingAnim();
	}

	/**
	 * 开始时间不能晚于结束时间，不合法时提示并返回true
	 */
	private boolean isBeginDateGreaterThanEndDate(String result) {
		// The candidate and both labels are parsed with DateUtils.dataToLong; only the bound
		// opposite the one being edited is compared.
		long dateLong = DateUtils.dataToLong(result);
		long beginDate = DateUtils.dataToLong(tvBeginDate.getText().toString());
		long endDate = DateUtils.dataToLong(tvEndDate.getText().toString());

		if (dateFlag == 0) {
			// Strict comparison, so a start equal to the end date is accepted.
			if (dateLong > endDate) {
				DialogUtils.alertDialog("错误提示", "开始时间不能大于结束时间", DialogUtils.ICON_ERROR, this,
						null);
				return true;
			}
		} else {
			if (beginDate > dateLong) {
				DialogUtils.alertDialog("错误提示", "结束时间不能小于开始时间", DialogUtils.ICON_ERROR, this,
						null);
				return true;
			}
		}

		return false;
	}

	/**
	 * 显示日期选择
	 */
	private void showDatePickerDialog() {
		// 更新时间控制器
		if (selectedYear != -1) {
			mDatePickerDialog.setDate(selectedYear, selectedMonth);
		}
		mDatePickerDialog.show();
	}

	/**
	 * 刷新全部
	 */
	private void refreshAll() {
		refreshDate();
	}

	/**
	 * 刷新日期
	 */
	private void refreshDate() {
		// Both labels start at today, so a start date after today is rejected until the end date
		// moves later.
		tvBeginDate.setText(DateUtils.getCurrentDateString());
		tvEndDate.setText(DateUtils.getCurrentDateString());
	}
}
