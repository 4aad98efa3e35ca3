/*
 * Shows the result of an identity or account check and routes the user onward, driven by the
 * string extra "tag". initView maps each tag to an icon, title, text and button label. onClick
 * reads the same tag to choose what the main button and the manual-audit link do. For
 * "portraitComparison" the screen first uploads two image files and then, on the UI thread,
 * rewrites tag to "idsuccess" or "idfail", so later clicks follow the comparison outcome.
 */
package com.zalraria.ui.module.authen;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalraria.App;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.utils.DialogUtils;
import com.zalraria.utils.HttpUtils;
import com.zalraria.utils.UserUtils;
import com.zalraria.widget.iconfont.IconFontView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class AuthenResultActivity extends AppBaseActivity {
    private static final int REQUEST_BANK_BARNCH = 102;
    /**
     * Request code for both manual-audit launches in onClick.
     */
    private static final int REQUEST_PHONE_SELECT = 103;

    @ViewInject(R.id.text_manual_audit)
    private LinearLayout text_manual_audit;

    @ViewInject(R.id.textaudit)
    private TextView textaudit;

    @ViewInject(R.id.btn_next)
    private Button btn_next;

    /**
     * Infolayout (capital I) is the container, while infolayout (lower case) is the ImageView that
     * receives the success or fail icon.
     */
    @ViewInject(R.id.Infolayout)
    private RelativeLayout Infolayout;

    @ViewInject(R.id.infolayout)
    private ImageView infolayout;

    @ViewInject(R.id.resulttitle)
    private TextView resulttitle;

    @ViewInject(R.id.resultContent)
    private TextView resultContent;

    @ViewInject(R.id.icon_back)
    private IconFontView icon_back;

    /**
     * Made visible only for the portraitComparison tag, and hidden once the upload call returns.
     */
    @ViewInject(R.id.loadlayout)
    private RelativeLayout loadlayout;

    /**
     * Set from the intent in initView and possibly overwritten by portraitComparison; onClick
     * branches on its current value.
     */
    String tag = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        App.instance.addBindmerchantActivity(this);
        // Injection must run before initView, which uses every @ViewInject field above.
        x.view().inject(this);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        tag = getIntent().getStringExtra("tag");
        // Underlines the manual-audit label so it reads as a link.
        textaudit.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Both success tags render the same screen and hide the back icon, so the user moves on
        // only through the next button.
        if(tag.equals("idsuccess")||tag.equals("htjcsuccess"))
        {
            icon_back.setVisibility(View.GONE);
            infolayout.setImageResource(R.drawable.success_1);
            resulttitle.setText("身份认证成功");
            resultContent.setText("请点击下一步完善您的信息");
        }
        else if(tag.equals("idfail"))
        {
            // Each failure branch sets the title to black; idfail uses fixed text, while htjcfail
            // and accountfail show the intent's "message" extra.
            resulttitle.setTextColor(Color.parseColor("#000000"));
            infolayout.setImageResource(R.drawable.fail_1);
            resulttitle.setText("身份认证失败");
            resultContent.setText("请重新检测或人工审核 ");
            text_manual_audit.setVisibility(View.VISIBLE);
            btn_next.setText("重新检测");
        }
        else if(tag.equals("htjcfail"))
        {
            resulttitle.setTextColor(Color.parseColor("#000000"));
            String message = getIntent().getStringExtra("message");
            text_manual_audit.setVisibility(View.VISIBLE);
            infolayout.setImageResource(R.drawable.fail_1);
            resulttitle.setText("身份认证失败");
            resultContent.setText(message);
            btn_next.setText("重新检测");
        }
        else if(tag.equals("accountsuccess"))
        {
            icon_back.setVisibility(View.GONE);
            infolayout.setImageResource(R.drawable.success_1);
            resulttitle.setText("账号认证成功");
            resultContent.setText("");
            btn_next.setText("完成认证");
        }
        else if(tag.equals("accountfail"))
        {
            resulttitle.setTextColor(Color.parseColor("#000000"));
            String message = getIntent().getStringExtra("message");
            text_manual_audit.setVisibility(View.VISIBLE);
            infolayout.setImageResource(R.drawable.fail_1);
            resulttitle.setText("账号认证失败");
            btn_next.setText("重新提交");
            resultContent.setText(message);
        }
        else if(tag.equals("portraitComparison")){
            // No icon or title is set here; the screen keeps its layout defaults until
            // portraitComparison reports back.
            loadlayout.setVisibility(View.VISIBLE);
            String picA  = getIntent().getStringExtra("picA");
            String picB = getIntent().getStringExtra("picB");
            portraitComparison(picA,picB);
        }
    }

    /**
     * xUtils binds clicks on the three listed ids to this private method, which was registered by
     * inject in onCreate.
     */
    @Event(value = {R.id.btn_next,R.id.icon_back,R.id.text_manual_audit})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                // Success opens DebitCardActivity and keeps this screen in the back stack, while
                // every failure tag simply closes it so the previous step can be retried.
                if(tag.equals("idsuccess")||tag.equals("htjcsuccess")) {
                    Intent intent = new Intent(this, DebitCardActivity.class);
                    startActivity(intent);
                }else if(tag.equals("idfail"))
                {
                    finish();
                }else if(tag.equals("htjcfail"))
                {
                    finish();
                }else if(tag.equals("accountsuccess"))
                {
                    // Completing the account check refreshes the user status through the main
                    // activity, closes this screen, and then calls
                    // App.instance.removeBindmerchantActivity().
                    UserUtils.refreshUserStatus(getApp().getMainActivity(), null);
                    finish();
                    App.instance.removeBindmerchantActivity();
                }else if(tag.equals("accountfail"))
                {
                    finish();
                }
                break;
            case R.id.icon_back:finish();
                break;
            case R.id.text_manual_audit:
                // The link is visible only for idfail, htjcfail and accountfail, including idfail
                // set by a failed comparison; identity failures go to HoldIdCardActivity and
                // account failures go to ManualAuthenNotAutoActivity.
                if(tag.equals("idfail")||tag.equals("htjcfail"))
                {
                    startActivityForResult(HoldIdCardActivity.class, REQUEST_PHONE_SELECT);
                }
                else
                if(tag.equals("accountfail"))
                {
                    startActivityForResult(ManualAuthenNotAutoActivity.class, REQUEST_PHONE_SELECT);
                }
                break;
        }
    }

    /**
     * Posts cmd=portraitComparison as a multipart request with files under the keys picA and picB,
     * then updates the screen and tag from the JSON "success" flag on the UI thread.
     */
    private void portraitComparison(final String picA, final String picB){
        DialogUtils.showProgressDialog(this, "正在人像对比...");
        putAsyncTask(new AsyncTask<String, String, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                try {
                    Map<String, String> paramCMD = new HashMap<String, String>();
                    paramCMD.put("cmd", "portraitComparison");
                    Map<String, File> paramFile = new HashMap<String, File>();
                    paramFile.put("picA", new File(picA));
                    paramFile.put("picB", new File(picB));
                    try {
                        String ret = HttpUtils.post(App.instance.getRequestUrl().webappUrl(), paramCMD,paramFile);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Hides the loading layer as soon as the post returns, before the
                                // reply is parsed.
                                loadlayout.setVisibility(View.GONE);
                            }
                        });
                        if (ret != null&&!ret.equals("")) {
                            JSONObject response = new JSONObject(ret);
                            boolean success = response.getBoolean("success");
                            // The value is not used, but getString throws when "message" is
                            // absent, which sends the flow to the catch branch and its failure
                            // screen.
                            response.getString("message");
                            if (success) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The tag changes inside the UI runnable, so a next-button
                                        // click after this point goes to DebitCardActivity.
                                        tag = "idsuccess";
                                        icon_back.setVisibility(View.GONE);
                                        infolayout.setImageResource(R.drawable.success_1);
                                        resulttitle.setText("身份认证成功");
                                        resultContent.setText("请点击下一步完善您的信息");
                                    }
                                });
                                return true;
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        tag = "idfail";
                                        resulttitle.setTextColor(Color.parseColor("#000000"));
                                        infolayout.setImageResource(R.drawable.fail_1);
                                        resulttitle.setText("身份认证失败");
                                        resultContent.setText("请重新检测或人工审核 ");
                                        text_manual_audit.setVisibility(View.VISIBLE);
                                        btn_next.setText("重新检测");
                                    }
                                });
                            }
                        } else {
                            // A null or empty reply counts as failure, with the same screen as
                            // success=false.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tag = "idfail";
                                    resulttitle.setTextColor(Color.parseColor("#000000"));
                                    infolayout.setImageResource(R.drawable.fail_1);
                                    resulttitle.setText("身份认证失败");
                                    resultContent.setText("请重新检测或人工审核 ");
                                    text_manual_audit.setVisibility(View.VISIBLE);
                                    btn_next.setText("重新检测");
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Network or JSON errors also fall back to the idfail screen, so the user
                        // can retry or choose manual audit.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tag = "idfail";
                                resulttitle.setTextColor(Color.parseColor("#000000"));
                                infolayout.setImageResource(R.drawable.fail_1);
                                resulttitle.setText("身份认证失败");
                                resultContent.setText("请重新检测或人工审核 ");
                                text_manual_audit.setVisibility(View.VISIBLE);
                                btn_next.setText("重新检测");
                            }
                        });
                    }
                    // The result is true only on the success path above; the screen is already
                    // updated through the runnables either way.
                    return false;
                } finally {
                    // The progress dialog is closed on every outcome, including exceptions.
                    DialogUtils.hideProgressDialog(AuthenResultActivity.this);
                }
            }
        });
    }
}
