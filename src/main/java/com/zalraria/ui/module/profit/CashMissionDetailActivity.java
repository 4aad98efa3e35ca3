/*
 * Shows one cash mission's details in a web page and lets the user take the mission, which hands
 * off to the trade confirmation screen. actionStart packs the status, id and amount into the
 * intent. onCreate binds the views, then initValues reads those extras, builds the page URL and
 * sets the button's visibility before initWebView loads the URL. Links followed inside the page
 * load in the same web view, and a progress animation runs while each page loads.
 */
package com.zalraria.ui.module.profit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.ButterKnife;

import com.zalraria.App;
import com.zalraria.model.PayType;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.module.login.bean.UserBean;
import com.zalraria.ui.module.trans.TradeConfirmActivity;
import com.zalraria.utils.LoadingAnim;
import com.zalraria.utils.LogUtils;

public class CashMissionDetailActivity extends AppBaseActivity{
	@Bind(R.id.tv_take_mission)//领取任务
	TextView tvTakeMission;
	@Bind(R.id.iv_progress)//进度
	ImageView ivProgress;
	@Bind(R.id.webview)//展示网页
	WebView mWebView;
	
	private String mStatus;
	private String mId;
	private String mObtainWipeCardAmount;
	private String mUrl;

	/**
	 * All three values travel as strings: id goes into the page URL, status decides the button's
	 * visibility, and obtainWipeCardAmount is passed on to the trade screen.
	 */
	public static void actionStart(Context context,String status,String id,String obtainWipeCardAmount){
		Intent intent = new Intent(context,CashMissionDetailActivity.class);
		intent.putExtra("status", status);
		intent.putExtra("id", id);
		intent.putExtra("obtainWipeCardAmount", obtainWipeCardAmount);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cash_mission_detail);
		initView();
	}
	@Override
	protected void initView() {
		ButterKnife.bind(this);
		initValues();
		initWebView();
	}
	private void initValues() {
		Intent intent = getIntent();
		mStatus = intent.getStringExtra("status");
		mId = intent.getStringExtra("id");
		mObtainWipeCardAmount = intent.getStringExtra("obtainWipeCardAmount");
		// The URL is built only when a user is cached in App.instance. For example, missionId 7
		// and merchantId M1 give .../?cmd=getMissionDetail&missionId=7&merchantId=M1.
		UserBean userBean = App.instance.userBean;
		if(userBean != null){
			String merchantId = userBean.merchantId;
			mUrl = App.instance.getRequestUrl().webmissionUrl()
					+ "/?cmd=getMissionDetail&missionId="+mId+"&merchantId="+merchantId;
		}
		// Only status "1" shows the take-mission button and any other non-empty status hides it. A
		// missing or empty status leaves the layout's default visibility.
		if(!TextUtils.isEmpty(mStatus)){
			LogUtils.d("mStatus = "+mStatus);
			if(mStatus.equals("1")){
				tvTakeMission.setVisibility(View.VISIBLE);
			}else{
				tvTakeMission.setVisibility(View.GONE);
			}
		}
	}
	@OnClick({
		R.id.icon_back,R.id.tv_take_mission
	})
	protected void onButtonClick(View v) {
		switch(v.getId()){
			case R.id.icon_back:
				onBackClick();
				break;
			case R.id.tv_take_mission:
				onTakeMissionClick();
				break;
		}
	}
	private void onBackClick() {
		finish();
		showOverridePendingAnim();
	}
	private void onTakeMissionClick() {
		// This screen finishes after starting the trade screen, so going back from there does not
		// return here.
		TradeConfirmActivity.actionStart(this,PayType.MISSION.getIntValue(), mObtainWipeCardAmount);
		finish();
	}
	private void initWebView() {
		initWebSettings();
		mWebView.loadUrl(mUrl);
		mWebView.setWebViewClient(new MyWebViewCLient());
	}
	private void initWebSettings() {
		WebSettings webSeting = mWebView.getSettings();
		webSeting.setJavaScriptEnabled(true);// 允许支持 js
		webSeting.setJavaScriptCanOpenWindowsAutomatically(true);
		webSeting.setPluginState(WebSettings.PluginState.ON); // 可以使用插件
		webSeting.setAllowFileAccess(true); // 支持文件读取
		webSeting.setGeolocationEnabled(true);
		webSeting.setLoadWithOverviewMode(true);
		webSeting.setSupportZoom(false);
		webSeting.setBuiltInZoomControls(true);
		webSeting.setUseWideViewPort(true);
	}
	class MyWebViewCLient extends WebViewClient {
    	@Override
    		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link in the page loads in this same web view, and returning true keeps any
			// other app from handling it.
			view.loadUrl(url);
   			return true;
    		}
    	@Override
    	public void onPageStarted(WebView view, String url, Bitmap favicon) {
    		LoadingAnim.startAnim(CashMissionDetailActivity.this,ivProgress);
    	}
    	@Override
    	public void onPageFinished(WebView view, String url) {
    		LoadingAnim.stopAnim(ivProgress);
    	}
    }
}
