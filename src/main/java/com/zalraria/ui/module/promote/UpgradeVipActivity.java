/*
 * Shows the VIP upgrade page in a WebView and hands the upgrade payment to TradeConfirmActivity.
 * onCreate sets the layout, then initView binds views, builds the invite URL from the logged-in
 * merchant, configures the WebView, reads the VIP price from App.instance.posVipCost and loads the
 * page. A spinning progress image is shown while each page loads. The upgrade button sends that
 * price with the VIP_UPGRADE pay type and closes this screen, and storage, location and camera
 * permissions are requested after setup.
 */
package com.zalraria.ui.module.promote;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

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

/**
 * 升级VIP界面
 */

public class UpgradeVipActivity extends AppBaseActivity {
    @Bind(R.id.webview)
    WebView mWebView;
    @Bind(R.id.iv_progress)
    ImageView ivProgress;

    /**
     * Stays empty when no user is logged in, in which case the WebView is asked to load an empty
     * URL.
     */
    private String mUrl = "";
    /**
     * Default price text, replaced by initVipCost during initView before any click can read it.
     */
    private String mAmount = "198";

    /**
     * Starts this screen with no extras; the URL and price are read from App.instance once it
     * opens.
     */
    public static void actionStart(Context context, VipType vipType) {
        Intent intent = new Intent(context, UpgradeVipActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        // Must run after setContentView in onCreate so the bound views exist, because every later
        // init step uses mWebView.
        ButterKnife.bind(this);
        initUrl();
        initWebSettings();
        initVipCost();
        refreshWebView();
    }

    private void initUrl() {
        UserBean userBean = App.instance.userBean;
        if (userBean != null) {
            // organId is a fixed query value, while merchantId comes from the logged-in user.
            mUrl = App.instance.getRequestUrl().inviteUrl() + "?merchantId=" + userBean.merchantId +"&organId=88888888";
        }
    }

    private void initWebSettings() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
    }

    private void initVipCost() {
        // String.valueOf turns the cost into its text form, which is the amount later handed to
        // TradeConfirmActivity.
        mAmount = String.valueOf(App.instance.posVipCost);
    }

    private void refreshWebView() {
        mWebView.loadUrl(mUrl);
        mWebView.setWebViewClient(new MyWebViewClient());
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The progress image animates from page start until onPageFinished stops it.
            LoadingAnim.startAnim(UpgradeVipActivity.this, ivProgress);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LoadingAnim.stopAnim(ivProgress);
        }
    }

    @OnClick({R.id.icon_back, R.id.tv_upgrade_now})
    protected void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.icon_back:
                finish();
                break;
            case R.id.tv_upgrade_now:
                onUpgradeNow();
                break;
        }
    }

    // 立即升级
    private void onUpgradeNow() {
        TradeConfirmActivity.actionStart(this, PayType.VIP_UPGRADE.getIntValue(), mAmount);
        // Closing here means backing out of the confirm screen does not return to this page.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_vip);
        initView();
        String permissions[] = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA
        };
        checkAndRequestPermission(permissions);
    }
}
