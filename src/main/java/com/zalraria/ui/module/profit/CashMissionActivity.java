/*
 * Shows a pull-to-refresh list of cash missions under a banner, and opens a mission's detail page
 * when a row is tapped. onCreate binds the views, then requests the banner and the mission list.
 * Each HTTP callback hands its JSON string to a handler that moves onto the UI thread before it
 * touches any view. The mList field and the adapter share one list object: each successful load
 * replaces mList and passes it to the adapter, and item clicks read mList by position.
 */
package com.zalraria.ui.module.profit;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.ButterKnife;

import com.zalraria.model.BannerBean;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.module.global.http.GlobalJsonUtils;
import com.zalraria.ui.module.global.http.HttpCallBack;
import com.zalraria.ui.module.profit.adapter.CashMissionAdapter;
import com.zalraria.ui.module.profit.bean.CashMissonBean;
import com.zalraria.ui.module.profit.http.ProfitHttpUtils;
import com.zalraria.ui.view.BannerSlideShowView;
import com.zalraria.utils.DialogUtils;
import com.zalraria.utils.ToastUtils;
import com.zalraria.widget.pullview.PullToRefreshLayout;
import com.zalraria.widget.pullview.PullableListView;

import java.util.ArrayList;
import java.util.List;

public class CashMissionActivity extends AppBaseActivity{
	@Bind(R.id.iv_loading)
	ImageView ivLoading;
	@Bind(R.id.ll_no_data)
	LinearLayout llNoData;
	@Bind(R.id.pull_to_refresh_layout)//上拉
	PullToRefreshLayout mPullToRefreshLayout;
	@Bind(R.id.listview)
	PullableListView mListView;
	@Bind(R.id.banner)
	BannerSlideShowView mBanner;//广告
	
	private List<CashMissonBean> mList;
	
	private CashMissionAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cash_mission);
		initView();
		
		//获取广告
		ProfitHttpUtils.getBanner("mission_banner", new HttpCallBack() {
			
			@Override
			public void onSuccess(String result) {
				onHandleBanner(result);
				
			}
			
			@Override
			public void onFailure(Exception e) {
				
			}
		});
		handleHttpListDefault(true);//获取任务列表
		
	}
	/**
	 * inited is true only from onCreate, which shows the loading dialog; pull-to-refresh passes
	 * false, so no dialog appears then. Both outcomes hide the dialog and finish the refresh.
	 */
	private void handleHttpListDefault(boolean inited) {
		if (inited) {
			DialogUtils.showLoadingDialog(this);
		}
		ProfitHttpUtils.getMission(new HttpCallBack() {
			@Override
			public void onSuccess(String result) {
				onHandleCashMission(result);
				
			}
			
			@Override
			public void onFailure(Exception e) {
				onHandleFailure(e);
				
			}
		});
	}
	
	@Override
    protected void initView() {
 	    // Views must be bound first, because initListView and initPullToRefresh dereference
 	    // mListView and mPullToRefreshLayout.
 	    ButterKnife.bind(this);
 	   initListView();
 	   initPullToRefresh();
 	    
    }
	private void initPullToRefresh() {
		mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// Loading more is not supported, so a load-more gesture is ended at once with
				// state 0.
				loadMoreFinish(0);
			}
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				handleHttpListDefault(false);
			}
		});
	}
	/**
	 * Any nonzero state is passed on as 1. onHandleCashMission passes 0 after a response, and
	 * onHandleFailure passes 1 after an error.
	 */
	private void refreshFinish(int state){
		if(state == 0){
			mPullToRefreshLayout.refreshFinish(0);
		}else{
			mPullToRefreshLayout.refreshFinish(1);
		}
	}
	private void loadMoreFinish(int state){
		if(state == 0){
			mPullToRefreshLayout.loadmoreFinish(0);
		}else{
			mPullToRefreshLayout.loadmoreFinish(1);
		}
	}
	private void initListView() {
		mList = new ArrayList<>();
		mAdapter = new CashMissionAdapter(this, mList);
		mListView.setCanPullUp(false);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position can index mList directly because the adapter is always given the same
				// list object that mList holds.
				CashMissonBean bean = mList.get(position);
				if (bean != null) {
					CashMissionDetailActivity.actionStart(CashMissionActivity.this,bean.status,bean.id,bean.obtainWipeCardAmount);
				}
				
			}
		});
		
	}
	@OnClick({
		R.id.icon_back
	})
	protected void onButtonClick(View v) {
		// The back icon finishes the activity only when isLogin() returns true.
		if(isLogin()){
			switch(v.getId()){
				case R.id.icon_back:
					onBackClick();
					break;
			}
		}
	}
	
	private void onBackClick() {
		finish();
		showOverridePendingAnim();
	}
	private void onHandleBanner(final String result) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// An empty parse result falls back to one bundled default image. Otherwise the
				// parsed banners are shown with a selection callback that does nothing.
				List<BannerBean.Banner> mList = GlobalJsonUtils.parseListByResult(result, BannerBean.Banner.class);
				if(mList.isEmpty()){
					int[] res = { R.drawable.banner_default };
					mBanner.setImageResId(res);
				}else{
					mBanner.setImageUrls(mList,new BannerSlideShowView.BannerSelectMainBottonButton() {

						@Override
						public void setSelectBottomButton(int position, String path) {
							
						}
					});
				}
			}
		});
	}
	private void onHandleCashMission(final String result) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				DialogUtils.hideProgressDialog(CashMissionActivity.this);
				refreshFinish(0);
				// A not-logged-in response shows a toast and leaves the current list and the
				// no-data view as they were.
				if(!GlobalJsonUtils.isLogin(result)){
				    ToastUtils.showNotLoginToast(CashMissionActivity.this);
				}else {
					mList = GlobalJsonUtils.parseListByResult(result, CashMissonBean.class);
					// A null or empty list shows the no-data view and clears the adapter.
					if(mList == null || mList.isEmpty()){
						mList = new ArrayList<>();
						mAdapter.update(mList);
						llNoData.setVisibility(View.VISIBLE);
					} else {
						llNoData.setVisibility(View.GONE);
						mAdapter.update(mList);
					}
				}
			}
		});
	}
	private void onHandleFailure(final Exception e) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				DialogUtils.hideProgressDialog(CashMissionActivity.this);
				refreshFinish(1);
				ToastUtils.showTimeOutToast(CashMissionActivity.this);
			}
		});
	}
}
