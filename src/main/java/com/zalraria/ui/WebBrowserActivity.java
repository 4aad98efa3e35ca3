/*
 * One web screen opened by three static entry points: a plain URL, HTML content from the
 * payment-apply reply, or a home message with a read flag and id. All of them go through start().
 * initView sets up the WebView and then loads the content, if present, against the online-pay base
 * URL, or else loads the URL. It then marks an unread message as read. The back icon and the
 * hardware back key both use goBack, which steps back through page history before closing.
 */
package com.zalraria.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.utils.LoadingAnim;
import com.zalraria.utils.UserUtils;

import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 网页浏览：按标题显示一个网址，或（无卡支付）服务器返回的支付页面内容；
 * 首页消息打开时把未读消息标为已读。
 */
public class WebBrowserActivity extends AppBaseActivity {

    /**
     * These extra keys are shared by the factory methods and initView; changing one means changing
     * both sides.
     */
    private static final String KEY_TITLE = "title";
    private static final String KEY_URL = "url";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_READED = "readed";
    private static final String KEY_MSG_ID = "id";

    @ViewInject(R.id.text_title)
    TextView textTitle;
    @ViewInject(R.id.webview)
    WebView mWebView;
    @ViewInject(R.id.iv_progress)
    ImageView ivProgress;

    /**
     * 打开网页
     */
    public static void showWebActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, WebBrowserActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_URL, url);
        start(context, intent);
    }

    /**
     * 无卡支付：content 是支付申请（payApply）返回的支付页面
     */
    public static void showNoCardPayActivity(Activity activity, String title, String content) {
        Intent intent = new Intent(activity, WebBrowserActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_CONTENT, content);
        start(activity, intent);
    }

    /**
     * 首页消息：readed 为 "false" 时打开后把消息 id 标为已读
     */
    public static void showHomeMsgActivity(Context context, String title, String url, String readed, String id) {
        Intent intent = new Intent(context, WebBrowserActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_READED, readed);
        intent.putExtra(KEY_MSG_ID, id);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; an
        // Activity caller keeps the current task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Event(R.id.icon_back)
    private void onBackButtonClick(View v) {
        goBack();
    }

    /**
     * 网页有历史时后退一页，否则关闭
     */
    private void goBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        Intent intent = getIntent();
        textTitle.setText(intent.getStringExtra(KEY_TITLE));

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // Zoom is turned off; wide viewport and overview mode fit the page to the screen width.
        settings.setSupportZoom(false);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links load inside this WebView rather than in another app, and returning true
                // marks the navigation as handled here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The loading animation starts on each page start and stops on each page finish,
                // including for in-page link loads.
                LoadingAnim.startAnim(WebBrowserActivity.this, ivProgress);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LoadingAnim.stopAnim(ivProgress);
            }
        });

        String content = intent.getStringExtra(KEY_CONTENT);
        // Content takes precedence over a URL. Using onlinepayUrl as the base lets relative links
        // and resources in the returned page resolve against that server.
        if (content != null) {
            mWebView.loadDataWithBaseURL(getApp().getRequestUrl().onlinepayUrl(), content,
                    "text/html", "UTF-8", null);
        } else {
            mWebView.loadUrl(intent.getStringExtra(KEY_URL));
        }

        String id = intent.getStringExtra(KEY_MSG_ID);
        // Marking as read needs all three: the readed extra exactly "false", an id, and a
        // logged-in user. The callback is empty, so the outcome is ignored.
        if ("false".equals(intent.getStringExtra(KEY_READED)) && id != null && getUserInfo() != null) {
            UserUtils.readMsg(this, id, new UserUtils.RefreshUserStatusListener() {
                @Override
                public void finish(boolean success) {
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed to goBack and consumed, so it steps back through page history
        // before closing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_browser);
        x.view().inject(this);
        initView();
    }
}
