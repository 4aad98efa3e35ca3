/*
 * Shows a paged, searchable list of sellers near the user, plus a banner slideshow, both fetched
 * from the shop server. getTransList posts a getSellerList request on a worker thread with the
 * current location, search text and page offset, then on the UI thread turns the JSON root array
 * into SellerInfo entries in mlist, which backs the grid adapter. Pull-down, the keyboard Go
 * action and the first open reload from offset 0, while pull-up loads the next page. finishRefresh
 * hides the loading overlay and closes the pull gesture with status 0 for success or 1 for
 * failure; the banner loads on its own thread.
 */
package com.zalraria.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalraria.App;
import com.zalraria.model.SellerInfo;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.adapter.QualityMerchantsListAdapter;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.view.MyGridView;
import com.zalraria.ui.view.SlideShowView;
import com.zalraria.ui.view.VerticalScrollView;
import com.zalraria.utils.DialogUtils;
import com.zalraria.utils.HttpUtils;
import com.zalraria.utils.json.JsonUtil;
import com.zalraria.widget.pullview.PullToRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
* 内容摘要：商城界面
*/
public class QualityMerchantsActivity extends AppBaseActivity {
	@ViewInject(R.id.refresh_layout)
	PullToRefreshLayout pullToRefreshLayout;
	
	
	@ViewInject(R.id.scroll_view_banner)
	VerticalScrollView scrollView;
	@ViewInject(R.id.slide_banner)
	SlideShowView slideBanner;
	
	@ViewInject(R.id.layout_load_info)
	RelativeLayout layoutLoadingInfo;
	@ViewInject(R.id.layout_no_data)
	RelativeLayout layoutNoData;
	@ViewInject(R.id.progress_loading)
	ImageView imageProgressLoading;
	
	@ViewInject(R.id.grid_goods)
	MyGridView listView;
	@ViewInject(R.id.tab_bar_keyword_et)
	EditText SearchEt;
	QualityMerchantsListAdapter adapter;
	/**
	 * Shared with the adapter; it is changed only on the UI thread, and each change is followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<SellerInfo> mlist = new ArrayList<SellerInfo>();
	/**
	 * 返回
	 * 
	 * @param v
	 */
	@Event({ R.id.back_btn })
	private void onBackButtonClick(View v) {
		finish();
	}
	/**
	 * Can be called from worker threads; the alert is posted to the UI thread.
	 */
	public void error(final String title, final String content) {
		runOnUiThread(new Runnable() {
			public void run() {
				DialogUtils.alertDialog(title, content, DialogUtils.ICON_ERROR, QualityMerchantsActivity.this, null);
			}
		});
	}

	/**
	 * Flag "0" ends a pull-down refresh; any other value ends a load-more.
	 */
	public void finishRefresh(final String flag,final int status) {
		runOnUiThread(new Runnable() {
			public void run() {
				layoutLoadingInfo.setVisibility(View.GONE);
				if (flag.equals("0")) {
					pullToRefreshLayout.refreshFinish(status);
				} else {
					pullToRefreshLayout.loadmoreFinish(status);
				}
			}
		});
	}
	/**
	 * idx is the offset of the last page loaded successfully; canDoMore records whether more rows
	 * remain.
	 */
	int idx = 0;
	String search = "";
	final int PAGE_SIZE = 20;
	boolean canDoMore = true;
	/**
	 * Flag "0" reloads from offset 0, "1" requests idx + PAGE_SIZE, and any other value repeats
	 * offset idx. Example: after pages at 0 and 20, idx is 20, so "1" asks for start 40.
	 */
	public void getTransList(final String flag) {
		try {
		// The search text is read on the UI thread before the worker starts.
		search = SearchEt.getText().toString();
		getApp().getUserInfo();
		layoutLoadingInfo.setVisibility(View.VISIBLE);
		layoutNoData.setVisibility(View.GONE);
		new Thread(new Runnable() {
			public void run() {
				int next = idx;
				if (flag.equals("0")) {
					next = 0;
				} else if (flag.equals("1")) {
					next += PAGE_SIZE;
				}
				final int offset = next;
				Map<String, String> map = new HashMap<String, String>();
				map.put("cmd", "getSellerList");
				map.put("location", getApp().getLocation().getLatitude()+","+getApp().getLocation().getLongitude());
				map.put("search", search);
				map.put("start", ""+offset);
				map.put("limit", PAGE_SIZE+"");
				String ret = HttpUtils.httpPost(App.instance.getRequestUrl().shopUrl(), map);
				
				System.out.println("商城列表:"+ret);
				if (ret != null) {
					try {
						JSONObject retObj = new JSONObject(ret);
						if (retObj != null) {
		                    // A missing data object or key throws JSONException, which the catch
		                    // below turns into a failed finishRefresh.
		                    final JSONObject data = retObj.getJSONObject("data");
		                    final int start = data.getInt("start");
		                    final int limit = data.getInt("limit");
		                    final int totalProperty = data.getInt("totalProperty");
							if (retObj != null) {
								final JSONArray root = data.getJSONArray("root");
								if (root != null) {
								runOnUiThread(new Runnable() {
									public void run() {
										try {
											layoutLoadingInfo.setVisibility(View.GONE);
											List<SellerInfo> list = new ArrayList<SellerInfo>();
											for (int i = 0; i < root.length(); i++) {
												JSONObject json = root.getJSONObject(i);
												if (json != null) {
													SellerInfo node = JsonUtil.fromJson(json, SellerInfo.class);
													if (node != null) {
														list.add(node);
													}
												}
											}
											// An empty page shows the no-data view but still goes
											// through the append and the idx update.
											if (root.length() == 0) {
												layoutNoData.setVisibility(View.VISIBLE);
											}
											// A refresh clears the old rows before appending, so a
											// reload does not duplicate entries.
											if (flag.equals("0")) {
												mlist.clear();
												adapter.notifyDataSetChanged();
											}
												mlist.addAll(list);
												// idx moves only after a successful parse, so a
												// failed load-more retries the same offset next
												// time.
												idx = offset;
												adapter.notifyDataSetChanged();
												list.clear();

											// This code already runs on the UI thread, so
											// runOnUiThread executes the block at once.
											runOnUiThread(new Runnable() {
												public void run() {
													// Example: start 20, limit 20 and totalProperty 45
													// give 40 < 45, so pull-up stays enabled; start 40
													// gives 60, so pull-up is turned off.
													if (start+limit < totalProperty) {
														canDoMore = true;
														scrollView.setCanPullUp(true);
													} else {
														canDoMore = false;
														scrollView.setCanPullUp(false);
													}
													finishRefresh(flag,0);
												}
											});
										} catch (Exception e) {
											finishRefresh(flag,1);
										}
									}
								});
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						finishRefresh(flag,1);
					}
				} else {
					// A null reply shows an error dialog and closes the gesture as failed.
					error("错误提示", "获取交易列表失败，请检测网络状态!");
					finishRefresh(flag,1);
				}
			}
		}).start();
		} catch (Exception e) {
			// Fails the gesture if the setup before the worker throws.
			finishRefresh(flag,1);
		}
	}

	protected void initView() {
		super.initView();
		// Without login and config, the screen closes before any listener or request is set up.
		if (!isLoginAndLoadConfig()) {
			finish();
			return;
		}
		SearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        @Override
	        public boolean onEditorAction(TextView v,int actionId, KeyEvent event) {
	            // Go hides the soft keyboard and reloads from offset 0 with the new search text.
	            if (actionId == EditorInfo.IME_ACTION_GO) {
	            	InputMethodManager inputMethodManager =
	            		    (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	            		if (inputMethodManager.isActive())
	            				inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            		getTransList("0");
            		return true;
	            }
	            return false;
	        }
	    });
		slideBanner.setParentVerticalScrollView(scrollView);
		listView.setParentVerticalScrollView(scrollView);
		listView.setFocusable(false);
		adapter = new QualityMerchantsListAdapter(this,mlist);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				Intent intent = new Intent(QualityMerchantsActivity.this,
						QualityMerchantsDetailActivity.class);
				// The tapped SellerInfo is passed to the detail screen as a Serializable extra
				// named object.
				intent.putExtra("object", (Serializable) mlist.get(position));
				startActivity(intent);
			}
		});
		
		pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
				// 下拉刷新操作
				getTransList("0");
			}
			
			@Override
			public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
				// 加载操作
				getTransList("1");
			}

		});
		// First page load when the screen opens.
		getTransList("0");
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
		LinearInterpolator lin = new LinearInterpolator();
		animation.setInterpolator(lin);
		imageProgressLoading.setAnimation(animation);
		// The banner fetch runs separately from the list; a null or empty reply, a false success
		// flag, an empty data array or any exception leaves the slideshow unchanged.
		new Thread(new Runnable() {
			public void run() {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("cmd", "getBannerList");
					map.put("bannerType", "0");
					String ret = HttpUtils.httpPost(App.instance.getRequestUrl().shopUrl(), map);
					if (ret == null||ret.equals("")) {
						return ;
					}
					JSONObject json = new JSONObject(ret);
					if (json.getBoolean("success")) {
						JSONArray jsonArray = json.getJSONArray("data");
						final String[] imageUrls = new String[jsonArray.length()];
				    	for (int i = 0 ; i < jsonArray.length() ; i++) {
				    	   // Each data entry must be a string; any other element throws a
				    	   // ClassCastException, which the catch below swallows.
				    	   imageUrls[i] = (String)jsonArray.get(i);
				    	}
				    	if (imageUrls.length>0) {
					    	runOnUiThread(new Runnable() {
								public void run() {
									slideBanner.setImageUrls(imageUrls);
								}
					    	});
						}
					}
				} catch (Exception e) {
				}
			}
		}).start();
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qualitymerchants);
        x.view().inject(this);
        initView();
    }
}
