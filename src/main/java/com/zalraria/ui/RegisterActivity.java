/*
 * Register screen on top of SmsPasswordActivity. The overrides supply the "register" command, the
 * progress and failure texts, and an extra organId parameter, and the register button calls the
 * base class's submit(). On success, onDone shows the server message and returns the phone number
 * under KEY_REG_USER with RESULT_OK.
 */
package com.zalraria.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.zalraria.Constants;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.SmsPasswordActivity;

import java.util.Map;

import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 注册：手机号收短信验证码后设置登录密码。成功后以 RESULT_OK 返回，手机号在 "REG_USER" 中，
 * 登录页据此填入用户名。
 */
public class RegisterActivity extends SmsPasswordActivity {

    @ViewInject(R.id.btn_register)
    Button btnRegister;

    @Override
    protected String command() {
        return "register";
    }

    @Override
    protected String progressText() {
        return "正在注册，请稍后...";
    }

    @Override
    protected String failText() {
        return "注册失败";
    }

    @Override
    protected void addParams(Map<String, String> params) {
        // Adds the app's organ id to the parameter map passed in by the base class.
        params.put("organId", getApp().getAppOrganId());
    }

    @Override
    protected void onDone(String tel, String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        Intent data = new Intent();
        // The caller reads the registered phone number back from this key.
        data.putExtra(Constants.IntentKey.KEY_REG_USER, tel);
        setResult(RESULT_OK, data);
        finish();
    }

    @Event(R.id.btn_register)
    private void onRegisterClick(View v) {
        submit();
    }

    @Override
    protected void initView() {
        super.initView();
        // Passes the register button to the base class's initForm after super.initView() has run.
        initForm(btnRegister);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        x.view().inject(this);
        initView();
    }
}
