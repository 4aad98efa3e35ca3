/*
 * Shows a login screen that takes a phone number and an SMS code and offers a resend countdown.
 * initView binds the views, adds phone formatting and ties a validator to the login button. It
 * also registers a content observer on the SMS provider and hands it the code field. Tapping the
 * SMS view checks the number and requests a code; a successful reply, handled on the UI thread,
 * starts a Handler countdown that disables the view until it reaches zero. onDestroy stops pending
 * countdown messages and unregisters the observer, and a login tap stores the validated number in
 * preferences.
 */
package com.zalraria.ui.module.login;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.ButterKnife;

import com.zalraria.oemtwo.R;
import com.zalraria.ui.SmsContentObserver;
import com.zalraria.ui.avalidations.EditTextModel;
import com.zalraria.ui.avalidations.ViewValidator;
import com.zalraria.ui.avalidations.validation.MobileValidation;
import com.zalraria.ui.avalidations.validation.VerifyCodeValidation;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.module.global.http.GlobalJsonUtils;
import com.zalraria.ui.module.global.http.HttpCallBack;
import com.zalraria.ui.module.login.http.LoginHttpUtils;
import com.zalraria.ui.view.ClearEditText;
import com.zalraria.ui.view.watcher.PhoneNumberTextWatcher;
import com.zalraria.utils.PayUtils;
import com.zalraria.utils.SPUtils;

/**
 * 登录
 */
public class OtherLoginActivity extends AppBaseActivity {

    @Bind(R.id.tv_login)
    TextView tvLogin;
    @Bind(R.id.tv_sms)
    TextView tvSms;
    @Bind(R.id.cet_tel)
    ClearEditText cetTel;
    @Bind(R.id.cet_sms)
    ClearEditText cetSms;
    private SmsContentObserver mObserver;
    private ViewValidator mValidator;
    /**
     * Countdown seconds remaining; reset to 120 when the countdown ends so the next run starts
     * fresh.
     */
    private int timeCount = 120;

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        cetTel.addTextChangedListener(new PhoneNumberTextWatcher(cetTel));
        mValidator = new ViewValidator(this).setButton(tvLogin).add(new EditTextModel(cetTel, new MobileValidation()))
                .add(new EditTextModel(cetSms, new VerifyCodeValidation(4))).execute();
        initObserver();
    }

    private void initObserver() {
        mObserver = new SmsContentObserver(this, cetSms);
        // The observer watches the SMS URI and its descendants, since notifyForDescendants is
        // true; onDestroy unregisters this same instance.
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, mObserver);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_login);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Dropping queued messages stops the countdown from touching tvSms after the activity is
        // gone.
        mHandler.removeCallbacksAndMessages(null);
        getContentResolver().unregisterContentObserver(mObserver);
        super.onDestroy();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message shows one step. Starting from 120, the first message shows 119 and
            // reschedules itself 1000 ms later. This repeats until the 119th message reaches 0,
            // about 118 seconds after the first; that 0 is at once replaced by the resend text and
            // the view is enabled again.
            --timeCount;
            tvSms.setText(timeCount + "");
            if (timeCount > 0) {
                mHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                timeCount = 120;
                tvSms.setText("重新发送");
                tvSms.setEnabled(true);
            }
        }
    };

    @OnClick({R.id.tv_login, R.id.icon_back, R.id.tv_sms})
    protected void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.tv_login:
                onLoginClick();
                break;
            case R.id.tv_sms:
                onSmsClick();
                break;
            case R.id.icon_back:
                onBackClick();
                break;
            default:
                break;
        }
    }

    private void onBackClick() {
        finish();
        showOverridePendingAnim();
    }


    private void onLoginClick() {
        String tel = cetTel.getText().toString().replace(" ", "");
        cetSms.getText().toString().trim();
        if (mValidator.validate()) {
            // Only the phone number is saved, under the key "tel", and only when both fields pass
            // validation.
            SPUtils.setParam("tel", tel);
        }
    }


    private void onSmsClick() {
        final String tel = cetTel.getText().toString();
        // This check is separate from mValidator, since only the phone must be valid to request a
        // code; spaces are removed before both the check and the request.
        if (!TextUtils.isEmpty(tel) && PayUtils.isMobileNO(tel.replace(" ", ""))) {
            LoginHttpUtils.getCaptcha(tel.replace(" ", ""), new HttpCallBack() {
                @Override
                public void onSuccess(String result) {
                    onHandleResult(result);
                }

                @Override
                public void onFailure(Exception error) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(OtherLoginActivity.this, "验证码发送失败，请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        } else {
            Toast.makeText(this, "请输入有效的手机号码", Toast.LENGTH_SHORT).show();
            cetTel.requestFocus();
        }
    }

    private void onHandleResult(final String result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Requiring tvSms to still be enabled keeps a second successful reply from
                // starting a second, overlapping message chain while a countdown runs.
                if (GlobalJsonUtils.isSuccess(result) && tvSms.isEnabled()) {
                    mHandler.sendEmptyMessage(0);
                    tvSms.setEnabled(false);
                }
            }
        });

    }
}
