/*
 * Shows a phone-and-password login screen and, on a successful response, hands off to the
 * lock-pattern screen. onCreate sets the layout and calls initView, which binds the views and
 * fills the service-line label. initView also wires a validator that gates the login button and
 * hides that label while the soft keyboard takes up space. Every button tap funnels into
 * onButtonClick. The login branch validates, shows a dialog and sends the request; its callback
 * parses the user into App.instance, then starts the next activity and closes this one.
 */
package com.zalraria.ui.module.login;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.ButterKnife;

import com.zalraria.App;
import com.zalraria.Config;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.avalidations.EditTextModel;
import com.zalraria.ui.avalidations.ViewValidator;
import com.zalraria.ui.avalidations.validation.MobileValidation;
import com.zalraria.ui.avalidations.validation.PasswordValidation;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.module.global.http.GlobalJsonUtils;
import com.zalraria.ui.module.global.http.HttpCallBack;
import com.zalraria.ui.module.login.bean.UserBean;
import com.zalraria.ui.module.login.http.LoginHttpUtils;
import com.zalraria.ui.module.login.lockpattern.LockPatternActivity2;
import com.zalraria.ui.view.ClearEditText;
import com.zalraria.ui.view.watcher.PhoneNumberTextWatcher;
import com.zalraria.utils.DialogUtils;
import com.zalraria.utils.KeyWordUtils;

public class LoginActivity2 extends AppBaseActivity {


    @Bind(R.id.ll_root)
    LinearLayout llRoot;
    @Bind(R.id.cet_tel)
    ClearEditText cetTel;
    @Bind(R.id.tv_login)
    TextView tvLogin;
    @Bind(R.id.cet_pwd)
    ClearEditText cetPwd;
    @Bind(R.id.tv_service_tel)
    TextView tvServiceTel;

    private String mServiceTel;
    private ViewValidator mValidator;

    @Override
    protected void initView() {
        super.initView();
        ButterKnife.bind(this);

        // Must run before the label is set, since it builds mServiceTel from the App's phone
        // number; the result is the fixed prefix followed by that number.
        initOverallValues();
        tvServiceTel.setText(mServiceTel);
        initClearEditText();
        adjustLayoutWhenEdit();

        // These run after initClearEditText, so the PhoneNumberTextWatcher added there also sees
        // this initial value.
        cetTel.setText("");
        cetPwd.setText("");
    }

    private void adjustLayoutWhenEdit() {
        KeyWordUtils.pullKeywordTop(this, R.id.ll_root, R.id.ll_other, R.id.scrollview);
        llRoot.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A layout change counts as the keyboard only when the root's bottom moves by more
                // than a quarter of the screen. With mScreenHeight 1920 the threshold is 480, so a
                // bottom drop from 1920 to 1100 (diff 820) hides the label and the reverse change
                // (diff -820) shows it again. Smaller shifts leave the label as it is.
                int threshold = mScreenHeight / 4;
                int heightDiff = (oldBottom - bottom);
                if (heightDiff > threshold) {// keyboard shown
                    tvServiceTel.setVisibility(View.INVISIBLE);
                } else if (-heightDiff > threshold) {// keyboard hidden
                    tvServiceTel.setVisibility(View.VISIBLE);
                }
            }

        });
    }

    private void initClearEditText() {
        // The validator ties both fields to the login button; onLoginClick queries this same
        // instance again before any request is sent.
        mValidator = new ViewValidator(this).setButton(tvLogin).add(new EditTextModel(cetTel, new MobileValidation()))
                .add(new EditTextModel(cetPwd, new PasswordValidation())).execute();
        cetTel.addTextChangedListener(new PhoneNumberTextWatcher(cetTel));
    }

    private void initOverallValues() {
        mServiceTel = "服务热线：" + App.instance.getTel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_activity2);
        initView();
    }


    @OnClick({R.id.tv_login, R.id.icon_back, R.id.tv_register, R.id.tv_other_login, R.id.txt_right_link})
    protected void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.tv_login:         // 登录
                onLoginClick();
                break;

            case R.id.tv_register:      // 注册
                onRegisterClick();
                break;

            case R.id.icon_back:
                onBackClick();
                break;

            case R.id.tv_other_login:   // 其他登录
                onOtherLoginClick();
                break;

            case R.id.txt_right_link:
                onRightLinkClick();
                break;

            default:
                break;
        }
    }

    private void onRightLinkClick() {

    }

    private void onOtherLoginClick() {

    }

    private void onRegisterClick() {

    }

    private void onLoginClick() {
        // Spaces are stripped from the phone text before sending; the password is taken as typed.
        String phone = cetTel.getText().toString().replace(" ", "");
        String password = cetPwd.getText().toString();
        if (mValidator.validate()) {
            DialogUtils.showLoginDialog(this);

            // Both callbacks post their UI work with runOnUiThread, so the result may arrive off
            // the main thread.
            LoginHttpUtils.login(phone, password, "0", new HttpCallBack() {
                @Override
                public void onSuccess(String result) {
                    onHandleLogin(result);
                }

                @Override
                public void onFailure(Exception e) {
                    onHanldeFailure(e);
                }
            });
        }
    }

    private void onHanldeFailure(Exception e) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.hideProgressDialog(LoginActivity2.this);
                // Every failure, whatever the exception, gets the same timeout message after the
                // dialog is closed.
                Toast.makeText(LoginActivity2.this, "登录超时，请稍后重试！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void onHandleLogin(final String result) {
        // Only the dialog dismissal is posted to the UI thread; parsing, storing the user and
        // starting the next activity run on the thread that delivered the callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.hideProgressDialog(LoginActivity2.this);
            }
        });
        UserBean user = GlobalJsonUtils.parseObjectByResult(result, UserBean.class);
        App.instance.userBean = user;
        Config config = App.instance.getConfig();
        // The flag is cleared on the shared Config before this launch passes true, so a later
        // login through this path passes false unless something sets the flag again.
        if (config.isFirstSetLockPattern) {
            config.isFirstSetLockPattern = false;
            LockPatternActivity2.actionStart(this, true);
        } else {
            LockPatternActivity2.actionStart(this, false);
        }
        showOverridePendingAnim();
        finish();
    }

    private void onBackClick() {
        finish();

    }
}
