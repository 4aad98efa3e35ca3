/*
 * Shows a server-hosted order page for one transaction flow number in an embedded WebView, with an
 * optional withdraw button and a re-sign button. onCreate reads the appFlowNo and isSigned extras,
 * then initView sets button and tip visibility from the login check, the chType and canWithdraw
 * extras and isSigned. Each onResume calls initwb, which rebuilds mainUrl from the request-URL
 * base plus appFlowNo, copies xUtils cookies into the WebView cookie store and loads the page. The
 * two inner clients handle location prompts, file choosers, link routing and load errors, and
 * onKeyDown compares the current page with mainUrl to choose between going back and closing.
 */
package com.zalraria.ui.module.trans;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalraria.App;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.module.my.wallet.WithdrawActivity;
import com.zalraria.utils.LogUtils;

import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.xutils.x;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "NewApi"})
public class OrderActivity extends AppBaseActivity {

    @ViewInject(R.id.btn_next)
    Button btnNext;
    @ViewInject(R.id.web_view)
    private WebView webView;
    @ViewInject(R.id.tv_tip)
    TextView tvTip;
    @ViewInject(R.id.resetwriteBn)
    Button resetwriteBn;
    @ViewInject(R.id.image_tip)
    ImageView imageTip;
    @ViewInject(R.id.rl_tip)
    RelativeLayout rlTip;


    // Rebuilt on every resume by initwb and read by onKeyDown and the geolocation prompt, so both
    // compare against the page most recently loaded from here; it stays empty until the first
    // resume.
    String mainUrl = "";
    String appFlowNo = "";
    // Only the value "0" has an effect: initView then shows the re-sign button.
    String isSigned = "";
    // Closes the page after calling App.instance.removeBindmerchantActivity; the back key in
    // onKeyDown does the same two steps in the other order.
    @Event(2131296344)
    private void onBackButtonClick(View v) {
        App.instance.removeBindmerchantActivity();
        this.finish();
    }

    @Event(R.id.imgbtn_close)
    private void onImageTipButtonClick(View v) {
        imageTip.setVisibility(View.GONE);
    }

    @Event(R.id.btn_next)
    private void onNextButtonClick(View v) {
        // chType "0" opens WithdrawActivity with withdrawType 1 and any other non-null value uses
        // withdrawType 0; a null chType leaves the click without effect. This screen finishes
        // right after starting the next one.
        String chType=getIntent().getStringExtra("chType");
        if (chType != null) {
            if (chType.equals("0")) {
                Intent intent=new Intent(this, WithdrawActivity.class);
                intent.putExtra("withdrawType",1);
                startActivityForResult(intent, 1001);
                finish();
            } else {
                Intent intent=new Intent(this, WithdrawActivity.class);
                intent.putExtra("withdrawType",0);
                startActivityForResult(intent, 1001);
                finish();
            }
        }
    }

    @Event(R.id.resetwriteBn)
    private void onresetwriteBnClick(View v) {
        // Plain startActivity, so this page stays underneath and onResume reloads it when the user
        // comes back.
        Intent intent = new Intent(this, ElectronicSignatureResetActivity.class);
        startActivity(intent);
    }

    // Reads the cookies the xUtils DbCookieStore holds for one fixed URI and writes each into the
    // WebView CookieManager for url as "name=value; domain=...", for example "sid=abc;
    // domain=.example.com".
    private void syncCookie(Context context, String url) {
        List<HttpCookie> cookies = null;
        try {
            cookies = DbCookieStore.INSTANCE.get(new URI("host.example"));
        } catch (URISyntaxException e1) {
            e1.printStackTrace();
        }
        if (!cookies.isEmpty()) {
            // The legacy CookieSyncManager must be created before getInstance() is called inside
            // the loop, or getInstance throws.
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            for (HttpCookie cookie : cookies) {
                String string = cookie.getName() + "=" + cookie.getValue()
                        + "; domain=" + cookie.getDomain();
                cookieManager.setCookie(url, string);
                // Syncs after every cookie, so each one is pushed before the next is set.
                CookieSyncManager.getInstance().sync();
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // finish() only schedules closing, so the method returns right after it.
        if (!isLoginAndLoadConfig()) {
            finish();
            return;
        }

        String chType=getIntent().getStringExtra("chType");
        boolean canWithdraw=getIntent().getBooleanExtra("canWithdraw",true);
        // When isYinShouBaoApp is true, the tip image and next button are hidden whatever the
        // extras say.
        if (getApp().isYinShouBaoApp(this)) {
            imageTip.setVisibility(View.GONE);
            btnNext.setVisibility(View.GONE);
        } else {
            // A missing chType returns here, which also skips the isSigned check below, so the
            // re-sign button keeps its layout visibility.
            if(null==chType){
                return;
            }
            // canWithdraw defaults to true when the extra is absent, so the tip and withdraw
            // button show unless the caller passes false.
            if (canWithdraw) {
                imageTip.setImageResource(R.drawable.withdraw_tip);
                imageTip.setVisibility(View.VISIBLE);
                btnNext.setText("立即提现");

                btnNext.setVisibility(View.VISIBLE);
            } else {
                imageTip.setVisibility(View.GONE);
                btnNext.setVisibility(View.GONE);
            }
        }

        // Any value other than "0" leaves the re-sign button as the layout declares it.
        try {
            if(isSigned!=null){
                if(isSigned.equals("0")){
                    resetwriteBn.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * web设置
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void initwb() {

        // The page address is the transIdUrl() prefix followed directly by the flow number; a
        // prefix ending in "id=" and appFlowNo "42" give a URL ending in "id=42".
        mainUrl = App.instance.getRequestUrl().transIdUrl() + appFlowNo;

        LogUtils.d("orderUrl =  " + mainUrl);

        // Enables scripts, DOM storage, databases and geolocation; the location database lives in
        // the app-private "database" directory.
        WebSettings settings = webView.getSettings();

        // 启用JS脚本
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);
        String dir = this.getApplicationContext().getDir("database",
                Context.MODE_PRIVATE).getPath();
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(dir);
        settings.setDomStorageEnabled(true);

        // Single-column layout with wide viewport and overview mode fits the page to the screen
        // width; zooming is turned off.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);

        // Both clients are attached before loadUrl so the first load already goes through them.
        webView.setWebChromeClient(fastWebChromeClient);

        webView.setWebViewClient(fastWebViewClient);

        webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

        // Cookies are copied before loadUrl so the very first request carries the session.
        syncCookie(this, mainUrl);
        if (mainUrl != null) {
            // 载入指定的web页
            webView.loadUrl(mainUrl);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order);
        x.view().inject(this);
        appFlowNo = getIntent().getStringExtra("appFlowNo");
        isSigned = getIntent().getStringExtra("isSigned");
        initView();
    }

    // Fields filled by FastWebChromeClient when a page asks for a file.
    private static final int FILECHOOSER_RESULTCODE = 1;
    private ValueCallback<Uri> mUploadMessage;
    private Uri imageUri;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    private String mCameraFilePath = null;

    // 添加一个实现WebChromeClient的类
    private FastWebChromeClient fastWebChromeClient = new FastWebChromeClient();

    // 添加一个实现WebViewClient的类
    private FastWebViewClient fastWebViewClient = new FastWebViewClient();

    private class FastWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            // Grants location only to the scheme and host of mainUrl, without retaining the grant
            // (third argument false). The page is asked again on each request.
            Uri page = Uri.parse(mainUrl);
            Uri asking = Uri.parse(origin == null ? "" : origin);
            boolean allow = page.getHost() != null && page.getHost().equals(asking.getHost())
                    && page.getScheme() != null && page.getScheme().equals(asking.getScheme());
            callback.invoke(origin, allow, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
        }


        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true tells the WebView the app owns the chooser and will answer the stored
            // callback; a null callback returns false.
            if (filePathCallback == null)
                return false;
            mUploadCallbackAboveL = filePathCallback;

            return true;
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            mUploadMessage = valueCallback;
        }

        public void openFileChooser(ValueCallback valueCallback, String acceptType) {
            if (valueCallback != null)
                mUploadMessage = valueCallback;
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            if (valueCallback != null)
                mUploadMessage = valueCallback;
        }

    }


    private class FastWebViewClient extends WebViewClient {

        @SuppressLint("NewApi")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // mailto: and tel: links are handed to other apps
            if (url.startsWith("mailto:") || url.startsWith("tel:")) {
                // mailto: and tel: links go to an ACTION_VIEW intent; every other URL is loaded in
                // this same WebView, and both paths return true.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            }
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the loading tip once any page finishes, including after an error.
            tvTip.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Do not load pages whose certificate fails validation
            handler.cancel();
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            System.out.println(url);
            super.onLoadResource(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Stops the load and blanks the view, so the failed page is not left on screen.
            view.stopLoading();
            view.clearView();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Handles the back key itself and returns true. With history and the current URL equal to
        // mainUrl it closes; with history elsewhere it steps back one page; with no history it
        // closes.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (webView.canGoBack())
                if (webView.getUrl().equals(mainUrl)) {
                    this.finish();
                    App.instance.removeBindmerchantActivity();
                } else {
                    webView.goBackOrForward(-1);
                }
            else {
                this.finish();
                App.instance.removeBindmerchantActivity();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs initwb on every resume, so returning from another screen reapplies settings and
        // cookies and reloads mainUrl.
        initwb();

    }

}
