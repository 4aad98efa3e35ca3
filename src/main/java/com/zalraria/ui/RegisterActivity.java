package com.zalraria.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalraria.App;
import com.zalraria.Constants;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.avalidations.EditTextModel;
import com.zalraria.ui.avalidations.ViewValidator;
import com.zalraria.ui.avalidations.validation.MobileValidation;
import com.zalraria.ui.avalidations.validation.PasswordValidation;
import com.zalraria.ui.avalidations.validation.VerifyCodeValidation;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.module.global.http.GlobalJsonUtils;
import com.zalraria.ui.module.global.http.HttpCallBack;
import com.zalraria.ui.module.login.http.LoginHttpUtils;
import com.zalraria.ui.view.watcher.PhoneNumberTextWatcher;
import com.zalraria.utils.DialogUtils;
import com.zalraria.utils.HttpUtils;
import com.zalraria.utils.PayUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 注册：手机号收短信验证码后设置登录密码。成功后以 RESULT_OK 返回，手机号在 "REG_USER" 中，
 * 登录页据此填入用户名。
 */
public class RegisterActivity extends AppBaseActivity {

    @ViewInject(R.id.edit_user_name)
    EditText editUserName;
    @ViewInject(R.id.edit_captcha)
    EditText editCaptcha;
    @ViewInject(R.id.btn_get_captcha)
    TextView btnGetCaptcha;
    @ViewInject(R.id.edit_password)
    EditText editPassword;
    @ViewInject(R.id.edit_confirm_password)
    EditText editConfirmPassword;
    @ViewInject(R.id.btn_register)
    Button btnRegister;

    /** 重发验证码倒计时（秒） */
    private int timeCount = 120;

    @SuppressLint("HandlerLeak")
    private Handler mCountDownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            --timeCount;
            btnGetCaptcha.setText(timeCount + "");
            if (timeCount > 0) {
                sendEmptyMessageDelayed(0, 1000);
            } else {
                timeCount = 120;
                btnGetCaptcha.setText("重新发送");
                btnGetCaptcha.setEnabled(true);
            }
        }
    };

    @Event(R.id.icon_back)
    private void onBackButtonClick(View v) {
        finish();
    }

    @Event(R.id.btn_get_captcha)
    private void onGetCaptchaClick(View v) {
        String tel = editUserName.getText().toString().replace(" ", "");
        if (!PayUtils.isMobileNO(tel)) {
            Toast.makeText(this, "请输入有效的手机号码", Toast.LENGTH_SHORT).show();
            editUserName.requestFocus();
            return;
        }
        btnGetCaptcha.setEnabled(false);
        LoginHttpUtils.getCaptcha(tel, new HttpCallBack() {
            @Override
            public void onSuccess(final String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (GlobalJsonUtils.isSuccess(result)) {
                            mCountDownHandler.sendEmptyMessage(0);
                        } else {
                            btnGetCaptcha.setEnabled(true);
                            Toast.makeText(RegisterActivity.this, GlobalJsonUtils.getMessage(result), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btnGetCaptcha.setEnabled(true);
                        Toast.makeText(RegisterActivity.this, "获取验证码，请检测网络状态", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Event(R.id.btn_register)
    private void onRegisterClick(View v) {
        if (formValidator.validate()) {
            register(editUserName.getText().toString().replace(" ", ""), editPassword.getText().toString(),
                    editCaptcha.getText().toString().trim());
        }
    }

    private void register(final String tel, final String password, final String captcha) {
        DialogUtils.showProgressDialog(this, "正在注册，请稍后...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("cmd", "register");
                params.put("tel", tel);
                params.put("password", PayUtils.encryptPwd(tel, password));
                params.put("captcha", captcha);
                params.put("organId", getApp().getAppOrganId());
                final String result = HttpUtils.httpPost(App.instance.getRequestUrl().webappUrl(), params);
                DialogUtils.hideProgressDialog(RegisterActivity.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null || result.equals("")) {
                            Toast.makeText(RegisterActivity.this, "注册失败，请检测网络状态!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(result);
                            String message = json.getString("message");
                            if (json.getBoolean("success")) {
                                Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_SHORT).show();
                                Intent data = new Intent();
                                data.putExtra(Constants.IntentKey.KEY_REG_USER, tel);
                                setResult(RESULT_OK, data);
                                finish();
                            } else {
                                Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(RegisterActivity.this, "注册失败，返回的信息有误!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected void initView() {
        super.initView();
        editUserName.addTextChangedListener(new PhoneNumberTextWatcher(editUserName));
        formValidator = new ViewValidator(this)
                .setButton(btnRegister)
                .add(new EditTextModel(editUserName, new MobileValidation()))
                .add(new EditTextModel(editCaptcha, new VerifyCodeValidation(4)))
                .add(new EditTextModel(editPassword, new PasswordValidation(editConfirmPassword)))
                .add(new EditTextModel(editConfirmPassword, new PasswordValidation()))
                .execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        x.view().inject(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        mCountDownHandler.removeMessages(0);
        super.onDestroy();
    }
}
