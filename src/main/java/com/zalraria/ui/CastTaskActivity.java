/*
 * Shows a merchant's mission list under a banner slideshow, with both fetched over HTTP on
 * background threads. onCreate injects the views and calls initView, which checks login, builds an
 * adapter over the shared mlist, then starts the banner and mission loads. getTransList clears
 * mlist, posts the getMission request and refills mlist on the UI thread, while error and
 * finishRefresh move dialogs and pull-layout state back onto the UI thread. Tapping an available
 * mission opens WebMissionBrowserActivity, and a result code of 20 from it reloads the list.
 */
package com.zalraria.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalraria.App;
import com.zalraria.model.BannerBean;
import com.zalraria.model.MissionInfo;
import com.zalraria.model.UserInfo;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.view.BannerSlideShowView;
import com.zalraria.utils.DialogUtils;
import com.zalraria.utils.HttpUtils;
import com.zalraria.ui.module.global.http.GlobalJsonUtils;
import com.zalraria.utils.json.JsonUtil;
import com.zalraria.widget.pullview.PullToRefreshLayout;
import com.zalraria.widget.pullview.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class CastTaskActivity extends AppBaseActivity {
	@ViewInject(R.id.refresh_layout)
	PullToRefreshLayout pullToRefreshLayout;

	@ViewInject(R.id.slide_show)
	BannerSlideShowView slideShowView;

	@ViewInject(R.id.listview)
	PullableListView listView;

	@ViewInject(R.id.mission_msg)
	TextView missionmsg;

	@ViewInject(R.id.layout_no_data)
	RelativeLayout layoutNoData;

	@ViewInject(R.id.layout_load_info)
	RelativeLayout layoutLoadingInfo;

	@ViewInject(R.id.progress_loading)
	ImageView imageProgressLoading;

	private int dp2px(int dp) {
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
		return px;
	}

	/**
	 * Backing list of the adapter built in initView; every change here is followed by
	 * adapter.notifyDataSetChanged() so the rows match it.
	 */
	private ArrayList<MissionInfo> mlist = new ArrayList<MissionInfo>();
	private ArrayAdapter<MissionInfo> adapter;

	boolean canDoMore = true;

	private void loadBannerData() {
		// HttpUtils.httpPost blocks, so the request runs on a worker thread and only the slideshow
		// update is posted back with runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = App.instance.getRequestUrl().bannerUrl() + "&resId=mission_banner";
					HashMap<String, String> params = new HashMap<String, String>();
					String result = HttpUtils.httpPost(url, params);
					// A null or empty body, a false success flag or an empty data list leaves the
					// slideshow untouched; any exception is only printed.
					if (result != null && !result.equals("")) {
						JSONObject resultJson = new JSONObject(result);
						boolean success = resultJson.getBoolean("success");
						if (success) {
							final List<BannerBean.Banner> bannerList = GlobalJsonUtils.parseList(resultJson.getString("data"), BannerBean.Banner.class);
							if (bannerList.size() > 0) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										slideShowView.setImageUrls(bannerList, new BannerSlideShowView.BannerSelectMainBottonButton() {
											@Override
											public void setSelectBottomButton(int selectButton, String url) {
											}
										});
									}
								});
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Event(R.id.btn_back)
	private void onBackButtonClick(View v) {
		finish();
	}

	/**
	 * Called from worker threads, so the dialog is built on the UI thread.
	 */
	public void error(final String title, final String content) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtils.alertDialog(title, content, DialogUtils.ICON_ERROR, CastTaskActivity.this, null);
			}
		});
	}

	/**
	 * A type of "0" marks a pull-down refresh and any other value a load-more, matching the
	 * listener in initView; callers pass status 0 on success and 1 on failure.
	 */
	public void finishRefresh(final String type, final int status) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (type.equals("0")) {
					pullToRefreshLayout.refreshFinish(status);
				} else {
					pullToRefreshLayout.loadmoreFinish(status);
				}
			}
		});
	}

	public void getTransList(final String type) {

		try {

			// Clearing first means the list stays empty while loading and after a failed request.
			// The adapter must already exist, which is why initView creates it before the first
			// call.
			mlist.clear();
			adapter.notifyDataSetChanged();
			final UserInfo userInfo = getApp().getUserInfo();
			layoutLoadingInfo.setVisibility(View.VISIBLE);
			layoutNoData.setVisibility(View.GONE);

			new Thread(new Runnable() {
				@Override
				public void run() {

					Map<String, String> param = new HashMap<String, String>();
					param.put("cmd", "getMission");
					param.put("merchantId", userInfo.getMerchantNo());

					// The loading overlay is hidden once the call returns, whether or not a body
					// came back.
					String result = HttpUtils.httpPost(App.instance.getRequestUrl().webmissionUrl(), param);
					runOnUiThread(new Runnable() {
						public void run() {
							layoutLoadingInfo.setVisibility(View.GONE);
						}
					});

					if (result != null) {

						try {

							final JSONObject json = new JSONObject(result);
							if (json != null) {
								// Only the array is pulled out here; each entry becomes a
								// MissionInfo on the UI thread, so mlist is appended only there.
								// For example, three objects where JsonUtil.fromJson returns null
								// for one give two rows.
								final JSONArray page = json.getJSONArray("data");
								runOnUiThread(new Runnable() {
									public void run() {
										try {
											for (int i = 0; i < page.length(); i++) {
												MissionInfo entity = JsonUtil.fromJson(page.getJSONObject(i),
														MissionInfo.class);
												if (null != entity)
													mlist.add(entity);
											}
											adapter.notifyDataSetChanged();
											// The no-data layout shows only when no entry
											// survived, for example when the data array is empty.
											layoutNoData.setVisibility(mlist.isEmpty() ? View.VISIBLE : View.GONE);
											finishRefresh(type, 0);
										} catch (Exception e) {
											error("错误提示", "获取交易列表失败，请检测网络状态!");
											finishRefresh(type, 1);
										}
									}
								});
							}

						} catch (Exception e) {
							e.printStackTrace();
							error("错误提示", "获取交易列表失败，请检测网络状态!");
							finishRefresh(type, 1);
						}
					} else {
						error("错误提示", "获取交易列表失败，请检测网络状态!");
						finishRefresh(type, 1);
					}
				}
			}).start();

		} catch (Exception e) {
			// Reached by failures on the calling thread before the worker starts, such as a null
			// adapter; it resets the pull layout without a dialog.
			finishRefresh(type, 1);
		}
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// A status of "0" means the mission can't be taken and only shows a toast; any other
			// status opens the mission page.
			String status = mlist.get(position).getStatus();
			String missionId = mlist.get(position).getId();
			String missionType = mlist.get(position).getMissionType();
			// The wipe-card amount is sent only for mission type "4"; every other type sends "0".
			String obtainWipeCardAmount = "0";
			if (missionType.equals("4")) {
				obtainWipeCardAmount = mlist.get(position).getObtainWipeCardAmount();
			}
			if (status.equals("0")) {
				Toast.makeText(CastTaskActivity.this, "该任务不可领取 ", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(CastTaskActivity.this, WebMissionBrowserActivity.class);
				intent.putExtra("status", status);
				intent.putExtra("missionId", missionId);
				intent.putExtra("amount", obtainWipeCardAmount);
				intent.putExtra("missionType", missionType);
				startActivityForResult(intent, 20);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This tests the result code, not the request code 20 used when launching, so any screen
		// returning 20 triggers a full reload.
		if (resultCode == 20) {
			getTransList("0");
		}
	}

	@Override
	protected void initView() {
		super.initView();
		// Without login and config the activity finishes at once, so no adapter, banner or list
		// request is set up.
		if (!isLoginAndLoadConfig()) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		missionmsg.setText("（" + getApp().getMission_msg() + "）");
		// Each row shows its mission's name.
		adapter = new ArrayAdapter<MissionInfo>(this, android.R.layout.simple_list_item_1, mlist) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// super.getView inflates simple_list_item_1, whose root is a TextView, so the cast
				// holds; the text is then replaced with the mission name.
				TextView row = (TextView) super.getView(position, convertView, parent);
				row.setText(getItem(position).getName());
				return row;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		// With every pull gesture disabled, the list is loaded by direct getTransList calls, not
		// through the listener below.
		pullToRefreshLayout.setCanPullDown(false);
		pullToRefreshLayout.setCanPullUp(false);
		pullToRefreshLayout.setCanLeftRight(false);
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
		loadBannerData();
		getTransList("0");
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
		animation.setInterpolator(new LinearInterpolator());
		imageProgressLoading.setAnimation(animation);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_casttask);
		// Injection must come before initView, which uses the annotated fields and would otherwise
		// find them null.
		x.view().inject(this);
		initView();
	}

}
