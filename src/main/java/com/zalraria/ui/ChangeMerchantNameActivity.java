/*
 * Pre-fills the field with the current merchant name, trims and checks the input, then posts
 * changeMerchantName on a worker thread. On success both the user info and the cached MerchantInfo
 * get the new name, and the page closes with RESULT_NAME_CHANGED. On failure it stays open and
 * shows a toast.
 */
package com.zalraria.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zalraria.App;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.utils.DialogUtils;
import com.zalraria.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 修改商户名称。成功后更新用户信息中的商户名，并以结果码 20 返回，调用方据此刷新名称。
 */
public class ChangeMerchantNameActivity extends AppBaseActivity {

    /** 调用方收到此结果码时重新显示商户名 */
    public static final int RESULT_NAME_CHANGED = 20;

    @ViewInject(R.id.MerchantName)
    EditText editMerchantName;

    @Event(R.id.icon_back)
    private void onBackButtonClick(View v) {
        finish();
    }

    @Event(R.id.btn_ok)
    private void onOkButtonClick(View v) {
        // Trimming makes whitespace-only input count as empty. The trimmed value is what gets sent
        // and stored.
        String name = editMerchantName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "请输入商户名称", Toast.LENGTH_SHORT).show();
            editMerchantName.requestFocus();
            return;
        }
        changeMerchantName(name);
    }

    private void changeMerchantName(final String name) {
        DialogUtils.showProgressDialog(this, "正在提交，请稍后...");
        // The merchant id is read on the UI thread before the worker starts.
        final String merchantId = getUserInfo().getMerchantNo();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("cmd", "changeMerchantName");
                params.put("merchantId", merchantId);
                params.put("merchantName", name);
                final String result = HttpUtils.httpPost(App.instance.getRequestUrl().webappUrl(), params);
                // The progress dialog is hidden before the reply is examined, so it closes on
                // every outcome.
                DialogUtils.hideProgressDialog(ChangeMerchantNameActivity.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With no reply the page stays open for another try.
                        if (result == null || result.equals("")) {
                            Toast.makeText(ChangeMerchantNameActivity.this, "修改失败，请检测网络状态!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(result);
                            String message = json.getString("message");
                            if (json.getBoolean("success")) {
                                // Both copies are updated so that screens reading either one show
                                // the new name.
                                getUserInfo().setMerchantName(name);
                                getApp().getMerchantInfo().merchantName = name;
                                Toast.makeText(ChangeMerchantNameActivity.this, message, Toast.LENGTH_SHORT).show();
                                // This is a custom result code, not RESULT_OK, so callers must
                                // check for 20.
                                setResult(RESULT_NAME_CHANGED);
                                finish();
                            } else {
                                Toast.makeText(ChangeMerchantNameActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // Malformed JSON or missing keys land here, and the page stays open.
                            Toast.makeText(ChangeMerchantNameActivity.this, "修改失败，返回的信息有误!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected void initView() {
        super.initView();
        // If the user is not logged in, the page closes before getUserInfo is used to pre-fill the
        // field.
        if (!isLoginAndLoadConfig()) {
            finish();
            return;
        }
        editMerchantName.setText(getUserInfo().getMerchantName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_merchant_name_info);
        x.view().inject(this);
        initView();
    }
}
