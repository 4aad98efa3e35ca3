/*
 * Shows a merchant's transactions as a paged, pull-to-refresh list with running count and amount
 * totals, and opens a detail screen for a tapped row. getTransList sends its request on a worker
 * thread and applies the page on the UI thread. It shares mlist with the adapter and keeps in idx
 * the offset of the last page applied. The filter popup, the pull gestures and initView all reload
 * through it, with cmd "0" for a fresh first page and "1" for the next page. Tapping a row calls
 * getTransFundStatus, whose reply starts TransInfoActivity, and onActivityResult then hides the
 * loading overlay the tap showed.
 */
package com.zalraria.ui.module.my.transdetail;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalraria.App;
import com.zalraria.model.UserInfo;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.popup.TransFilterPopupWindow;
import com.zalraria.utils.DialogUtils;
import com.zalraria.utils.HttpUtils;
import com.zalraria.utils.json.JsonUtil;
import com.zalraria.widget.pullview.PullToRefreshLayout;
import com.zalraria.widget.pullview.PullableListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class TransDetailActivity extends AppBaseActivity {
	// 列表数据
	private ArrayList<TransDetail> mlist = new ArrayList<TransDetail>();
	// 分页
	int idx = 0;
	/**
	 * Sent as limit with each request and added to idx to get the offset of the next page.
	 */
	final int PAGE_SIZE = 20;
	/**
	 * Set from the last page's start, limit and total, in step with listView.setCanPullUp.
	 */
	boolean canDoMore = true;

	@ViewInject(R.id.progress_loading)
	ImageView imageProgressLoading;
	@ViewInject(R.id.listview)
	PullableListView listView;
	@ViewInject(R.id.layout_no_data)
	RelativeLayout layoutNoData;
	@ViewInject(R.id.text_trans_amount_count)
	TextView textAmountCount;
	@ViewInject(R.id.text_trans_number_count)
	TextView textNumberCount;

	// 自定义控件
	TransDetailAdapter adapter;
	@ViewInject(R.id.refresh_layout)
	PullToRefreshLayout pullToRefreshLayout;

	@ViewInject(R.id.layout_load_info)
	RelativeLayout layoutLoadingInfo;
	private TransFilterPopupWindow popupWindow;

	/**
	 * Shows the popup over the list and then preselects the filters in use, which start as
	 * transType "0" and timeType "3".
	 */
	@Event(value = R.id.btn_title_right)
	private void onTitleRightButtonClick(View v) {
		popupWindow.showViewTopCenter(findViewById(R.id.listview));
		popupWindow.setFilter(transType, timeType);
	}

	private void initPopupWindow() {
		popupWindow = new TransFilterPopupWindow(this);
		popupWindow.setOnFilterListener(onFilterListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trans_detail);
		// Injection has to follow setContentView so that @ViewInject fields and @Event handlers
		// find their views, and it has to precede initView, which uses those fields.
		x.view().inject(this);
		initView();
		// Runs after initView even when initView has already called finish() for a failed login
		// check.
		initPopupWindow();
	}

	/**
	 * Stores the chosen filters before reloading, because getTransList reads transType and
	 * timeType from these fields on its worker thread. The reload starts again from the first
	 * page.
	 */
	TransFilterPopupWindow.OnFilterListener onFilterListener = new TransFilterPopupWindow.OnFilterListener() {
		@Override
		public void onFilter(String transType, String timeType) {
			popupWindow.dismiss();
			TransDetailActivity.this.transType = transType;
			TransDetailActivity.this.timeType = timeType;
			getTransList("0");
		}
	};

	public void error(final String title, final String mess) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/**
	 * 
	 * 功能说明: <br>
	 * 完成刷新
	 * 
	 * @param cmd
	 * @param res
	 */
	public void finishRefresh(final String cmd, final int res) {
		// Posted to the UI thread so worker threads can call it. cmd "0" ends a pull-down refresh
		// and any other value ends a load-more. Callers pass res 0 after a page is shown and 1
		// after a failure.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				layoutLoadingInfo.setVisibility(View.GONE);
				if (cmd.equals("0")) {
					pullToRefreshLayout.refreshFinish(res);
				} else {
					pullToRefreshLayout.loadmoreFinish(res);
				}
			}
		});
	}

	/**
	 * 获取交易资金状态
	 * 
	 * @param transId
	 */
	public void getTransFundStatus(final String transId) {
		// Each reply branch below hides this dialog on the UI thread.
		DialogUtils.showProgressDialog(this, "正在请求服务器...");
		putAsyncTask(new AsyncTask<String, String, Boolean>() {

			@Override
			protected Boolean doInBackground(String... params) {

				Map<String, String> data = new HashMap<String, String>();
				data.put("cmd", "getTransFundStatus");
				data.put("merchantId", getApp().getUserInfo().getMerchantNo());
				data.put("transId", transId);

				try {
					String json = HttpUtils.httpPost(App.instance.getRequestUrl().webappUrl(), data);
					System.out.println("获取交易资金状态:" + json);

					// A null or empty reply is handled like a failed request: the overlay shown by
					// the row tap is hidden and a toast appears.
					if (json != null && !json.equals("")) {
						final JSONObject jsonObj = new JSONObject(json);
						Boolean success = jsonObj.getBoolean("success");
						final String message = jsonObj.getString("message");

						// On success the overlay shown by the row tap stays up until
						// TransInfoActivity, started with request code 1, returns to
						// onActivityResult.
						if (success) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									try {
										DialogUtils.hideProgressDialog(TransDetailActivity.this);
										// Reads status and statusRemarks from the data object and
										// passes them to TransInfoActivity as the extras status
										// and statusremarks.
										JSONObject jsonTransFundStatus = jsonObj.getJSONObject("data");
										String status = jsonTransFundStatus.getString("status");
										String statusremarks = jsonTransFundStatus.getString("statusRemarks");

										// 跳到交易详情页面
										Intent intent = new Intent(TransDetailActivity.this, TransInfoActivity.class);
										intent.putExtra("status", status);
										intent.putExtra("statusremarks", statusremarks);
										startActivityForResult(intent, 1);
									} catch (Exception e) {

									}
								}
							});
						} else {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									DialogUtils.hideProgressDialog(TransDetailActivity.this);
									layoutLoadingInfo.setVisibility(View.GONE);
									Toast.makeText(TransDetailActivity.this, message, Toast.LENGTH_SHORT).show();

								}
							});
						}
					} else {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								DialogUtils.hideProgressDialog(TransDetailActivity.this);
								layoutLoadingInfo.setVisibility(View.GONE);
								Toast.makeText(TransDetailActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (Exception e) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							DialogUtils.hideProgressDialog(TransDetailActivity.this);
							layoutLoadingInfo.setVisibility(View.GONE);
							Toast.makeText(TransDetailActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
				// Returns true whether or not the request succeeded; each outcome is already
				// handled inside the branches above.
				return true;
			}
		});
	}

	public void getTransList(final String cmd) {
		try {
			final UserInfo userInfo = getApp().getUserInfo();
			// idx is read here on the calling thread, before the worker starts, so the offset is
			// based on the last page that was applied.
			final int current = idx;
			layoutLoadingInfo.setVisibility(View.VISIBLE);
			layoutNoData.setVisibility(View.GONE);

			new Thread(new Runnable() {

				@Override
				public void run() {
					int offset = current;
					// cmd "0" restarts at 0, and "1" asks for the page after idx, so idx 20 gives
					// start 40. Any other cmd repeats the page at idx.
					if (cmd.equals("0")) {
						offset = 0;
					} else if (cmd.equals("1")) {
						offset += PAGE_SIZE;
					}
					final int pageStart = offset;
					Map<String, String> map = new HashMap<String, String>();
					map.put("cmd", "getTransDetail");
					map.put("merchantNo", userInfo.getMerchantNo());
					// Null or empty filters are left out of the request rather than sent blank.
					if (transType != null && !transType.isEmpty()) {
						map.put("transType", transType);
					}
					if (timeType != null && !timeType.isEmpty()) {
						map.put("timeType", timeType);
					}
					map.put("tel", userInfo.getTel());
					map.put("start", "" + pageStart);
					map.put("limit", "" + PAGE_SIZE);

					String json = HttpUtils.httpPost(App.instance.getRequestUrl().webappUrl(), map);
					// A null reply is reported through error and ends the gesture as failed,
					// leaving the list untouched.
					if (json != null) {
						try {
							JSONObject jsonObject = new JSONObject(json);

							if (jsonObject != null) {
								// getJSONObject, getInt and getJSONArray throw when a key is
								// missing. That goes to the catch below, which ends the gesture as
								// failed.
								JSONObject objData = jsonObject.getJSONObject("data");

								final int start = objData.getInt("start");
								final int limit = objData.getInt("limit");
								final int total = objData.getInt("totalProperty");

								final JSONObject object = jsonObject;
								if (object != null) {
									final JSONArray root = objData.getJSONArray("root");
									if (root != null) {
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												try {
													layoutLoadingInfo.setVisibility(View.GONE);
													List<TransDetail> list = new ArrayList<TransDetail>();
													for (int i = 0; i < root.length(); i++) {
														TransDetail orderData = JsonUtil.fromJson(root.getJSONObject(i),
																TransDetail.class);
														// Rows that JsonUtil cannot build are skipped, so
														// the page added can be shorter than root.
														if (orderData != null) {
															list.add(orderData);
														}
													}
													// Shown whenever the page is empty, on a load-more
													// as well as on a refresh, while earlier rows stay
													// in mlist.
													if (root.length() == 0) {
														layoutNoData.setVisibility(View.VISIBLE);
													}

													// A refresh drops all earlier rows before the new
													// page is added.
													if (cmd.equals("0")) {
														mlist.clear();
														adapter.notifyDataSetChanged();
													}
													// idx advances only here, after the page has been
													// parsed, so a failed load-more leaves the next
													// attempt at the same offset.
													idx = pageStart;
													mlist.addAll(list);
													adapter.notifyDataSetChanged();

													list.clear();
													runOnUiThread(new Runnable() {

														@Override
														public void run() {
															// 设置交易笔数
															int totalCount = 0;
															float totalAmount = 0;
															// Totals cover all of mlist, not just this page.
															// Each txAmt is read as hundredths, so "12345" adds
															// 123.45. A value that fails to parse still counts
															// toward the number of transactions but adds nothing
															// to the amount.
															for (TransDetail a : mlist) {
																totalCount++;
																try {
																	float amont = Float.parseFloat(a.getTxAmt()) / 100;
																	totalAmount += amont;
																} catch (Exception e) {
																}
															}

															textNumberCount.setText("交易笔数：" + totalCount + "笔");

															// Shows the float sum with exactly two decimals, so
															// 123.4 becomes 123.40.
															DecimalFormat df = new DecimalFormat("0.00");
															textAmountCount.setText(
																	String.format("交易金额：%s元", df.format(totalAmount)));

															// More pages exist while start plus limit falls
															// short of the total. For example, start 20, limit
															// 20 and total 45 gives 40 < 45, so pull-up stays
															// on.
															if ((start + limit) < total) {
																canDoMore = true;
																listView.setCanPullUp(true);
															} else {
																canDoMore = false;
																listView.setCanPullUp(false);
															}
															finishRefresh(cmd, 0);
														}
													});
												} catch (Exception e) {
													// An exception while building rows happens before
													// mlist is cleared or extended, so the list keeps
													// its previous contents.
													finishRefresh(cmd, 1);
												}
											}
										});
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							finishRefresh(cmd, 1);
						}
					} else {
						error("错误提示", "获取交易列表失败，请检测网络状态!");
						finishRefresh(cmd, 1);
					}
				}
			}).start();

		} catch (Exception e) {
			finishRefresh(cmd, 1);
		}
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				// The overlay stays visible until getTransFundStatus reports a failure or
				// TransInfoActivity returns to onActivityResult.
				layoutLoadingInfo.setVisibility(View.VISIBLE);
				// The tapped row is handed to the app object before its id is sent as transId.
				getApp().setTransDetail(mlist.get(position));
				getTransFundStatus(mlist.get(position).getId());
			} catch (Exception e) {
			}
		}
	};
	/**
	 * These defaults go out with the first load and are preselected in the popup; onFilterListener
	 * replaces them.
	 */
	String transType = "0";
	String timeType = "3";

	@Override
	protected void initView() {
		super.initView();
		// Without a login and loaded config, the activity closes before any list setup or request.
		boolean isLoginAndLoadConfig = isLoginAndLoadConfig();
		if (!isLoginAndLoadConfig) {
			finish();
			return;
		}

		adapter = new TransDetailAdapter(this, mlist);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);

		// 刷新监听
		pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				getTransList("1");
			}

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				getTransList("0");
			}
		});
		// The first page loads as soon as the adapter and listeners are in place.
		getTransList("0");

		Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
		LinearInterpolator lin = new LinearInterpolator();
		// A linear interpolator keeps the spinner turning at a constant speed.
		operatingAnim.setInterpolator(lin);
		imageProgressLoading.setAnimation(operatingAnim);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Hides the overlay left visible by the row tap once the detail screen returns.
		layoutLoadingInfo.setVisibility(View.GONE);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Event(value = R.id.btn_back)
	private void onBackButtonClick(View v) {
		finish();
	}
}
