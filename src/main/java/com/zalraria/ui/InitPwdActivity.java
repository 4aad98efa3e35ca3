/*
 * Supplies the reset-password specifics to SmsPasswordActivity: the "initPwd" command, the
 * progress and failure texts, and onDone. The reset button is passed to initForm, and its click
 * calls submit. A separate contact button opens the dialer with the number from
 * App.instance.getTel().
 */
package com.zalraria.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zalraria.App;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.SmsPasswordActivity;
import com.zalraria.utils.DialogUtils;

import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 忘记密码：手机号收短信验证码后重设登录密码；也可拨打客服电话。
 */
public class InitPwdActivity extends SmsPasswordActivity {

    @ViewInject(R.id.btn_reset_pwd)
    Button btnResetPwd;

    @Override
    protected String command() {
        return "initPwd";
    }

    @Override
    protected String progressText() {
        return "正在重设登录密码，请稍后...";
    }

    @Override
    protected String failText() {
        return "重设密码失败";
    }

    @Override
    protected void onDone(String tel, String message) {
        // The alert shows fixed text, and the page closes only after it is dismissed.
        DialogUtils.alertDialog("提示信息", "登录密码重设成功，请用新密码登录", DialogUtils.ICON_SUCCESS,
                this, new DialogUtils.DialogListener() {
                    @Override
                    public void onClick(int which) {
                        finish();
                    }
                });
    }

    @Event(R.id.btn_contact)
    private void onContactClick(View v) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + App.instance.getTel()));
        startActivity(intent);
    }

    @Event(R.id.btn_reset_pwd)
    private void onResetPwdClick(View v) {
        submit();
    }

    @Override
    protected void initView() {
        super.initView();
        initForm(btnResetPwd);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init_pwd);
        // Injection runs before initView so btnResetPwd is bound when it is passed to initForm.
        x.view().inject(this);
        initView();
    }
}
