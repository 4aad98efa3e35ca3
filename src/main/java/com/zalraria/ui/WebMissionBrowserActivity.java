/*
 * Mission detail screen. It loads a page from webmissionUrl, with the mission id and merchant
 * number as query parameters, and shows the bottom button only when the "status" extra is "1".
 * Pressing the button opens TradeConfirmActivity with the MISSION pay type and the mission's
 * amount, sets result code 20 and closes. The caller can then reload its list.
 */
package com.zalraria.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import com.zalraria.model.PayType;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.module.trans.TradeConfirmActivity;
import com.zalraria.utils.LoadingAnim;

import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 任务详情网页。状态为 "1"（可领取）时显示领取按钮：领取即按任务的刷卡金额去交易确认页，
 * 并以结果码 20 返回，任务列表随之刷新。
 */
public class WebMissionBrowserActivity extends AppBaseActivity {

    /** 调用方（任务列表）收到此结果码时重新加载 */
    public static final int RESULT_MISSION_TAKEN = 20;

    @ViewInject(R.id.webview)
    WebView mWebView;
    @ViewInject(R.id.iv_progress)
    ImageView ivProgress;
    @ViewInject(R.id.btn_bottom)
    Button btnBottom;

    /**
     * Read from the "amount" extra in initView and passed unchanged to the trade confirm screen.
     */
    private String mAmount;

    @Event(R.id.btn_back)
    private void onBackButtonClick(View v) {
        finish();
    }

    @Event(R.id.btn_bottom)
    private void onTakeMissionClick(View v) {
        // The confirm screen is started first. The result is set before finish() so the caller
        // receives 20 when this screen closes.
        TradeConfirmActivity.actionStart(this, PayType.MISSION.getIntValue(), mAmount);
        setResult(RESULT_MISSION_TAKEN);
        finish();
    }

    @Override
    protected void initView() {
        super.initView();
        // Without a login or loaded config, the screen closes before reading the intent, so
        // getUserInfo() is only used after this check.
        if (!isLoginAndLoadConfig()) {
            finish();
            return;
        }
        Intent intent = getIntent();
        String status = intent.getStringExtra("status");
        String missionId = intent.getStringExtra("missionId");
        mAmount = intent.getStringExtra("amount");

        // Any status other than "1", including a missing extra, hides the button.
        btnBottom.setVisibility("1".equals(status) ? View.VISIBLE : View.GONE);

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(false);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links load inside this WebView, and returning true marks the navigation as
                // handled here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LoadingAnim.startAnim(WebMissionBrowserActivity.this, ivProgress);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LoadingAnim.stopAnim(ivProgress);
            }
        });
        // Query built by string concatenation; for example, missionId "7" and merchant "M1" give
        // webmissionUrl + "/?cmd=getMissionDetail&missionId=7&merchantId=M1".
        mWebView.loadUrl(getApp().getRequestUrl().webmissionUrl() + "/?cmd=getMissionDetail&missionId="
                + missionId + "&merchantId=" + getUserInfo().getMerchantNo());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_mission_browser);
        x.view().inject(this);
        initView();
    }
}
