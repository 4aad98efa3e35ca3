/*
 * Runs a form of phone number, SMS code and new password, whose server command comes from the
 * subclass. The get-code button checks the number and asks LoginHttpUtils for a code. Once the
 * server accepts, a Handler starts a once-a-second countdown that keeps the button disabled until
 * it reaches zero. initForm builds the validator behind the submit button. submit validates the
 * form, then posts the number, encrypted password, code and subclass parameters on a worker
 * thread, and hands success to onDone on the UI thread.
 */
package com.zalraria.ui.base;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalraria.App;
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
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 手机号 + 短信验证码 + 新登录密码的表单（注册、忘记密码）：取验证码并倒计时，校验表单，
 * 把手机号、密码（PayUtils.encryptPwd）和验证码以子类的命令发给服务器。
 */
public abstract class SmsPasswordActivity extends AppBaseActivity {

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

    /** 重发验证码倒计时（秒） */
    private int timeCount = 120;

    /**
     * Each message lowers timeCount by one and shows it. The first message comes straight from a
     * successful code request, so the button shows 119, then one less each second. When the count
     * reaches 0, it is reset to 120 for the next request and the button is enabled again.
     */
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

    /** 发给服务器的命令 */
    protected abstract String command();

    /** 处理中的提示，如 "正在注册，请稍后..." */
    protected abstract String progressText();

    /** 失败提示的开头，如 "注册失败" */
    protected abstract String failText();

    /** 服务器接受后 */
    protected abstract void onDone(String tel, String message);

    /** 命令的其他参数 */
    protected void addParams(Map<String, String> params) {
    }

    @Event(R.id.icon_back)
    private void onBackButtonClick(View v) {
        finish();
    }

    @Event(R.id.btn_get_captcha)
    private void onGetCaptchaClick(View v) {
        // Spaces are removed before the check, so a number shown with spaces still passes and is
        // sent as digits only.
        String tel = editUserName.getText().toString().replace(" ", "");
        if (!PayUtils.isMobileNO(tel)) {
            Toast.makeText(this, "请输入有效的手机号码", Toast.LENGTH_SHORT).show();
            editUserName.requestFocus();
            return;
        }
        // Disabled before the request so it cannot be sent twice. Each failure branch below
        // enables it again, while on success the countdown does that.
        btnGetCaptcha.setEnabled(false);
        LoginHttpUtils.getCaptcha(tel, new HttpCallBack() {
            @Override
            public void onSuccess(final String result) {
                // Handled on the UI thread because it touches the button and starts the countdown
                // Handler.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (GlobalJsonUtils.isSuccess(result)) {
                            mCountDownHandler.sendEmptyMessage(0);
                        } else {
                            btnGetCaptcha.setEnabled(true);
                            Toast.makeText(SmsPasswordActivity.this, GlobalJsonUtils.getMessage(result), Toast.LENGTH_SHORT).show();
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
                        Toast.makeText(SmsPasswordActivity.this, "获取验证码，请检测网络状态", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * 表单有效时发送
     */
    protected void submit() {
        // formValidator is the validator that initForm assigns, so initForm has to run before
        // submit.
        if (formValidator.validate()) {
            // Spaces are stripped from the number, as for the code request. The code is trimmed,
            // and the password is passed on as typed.
            send(editUserName.getText().toString().replace(" ", ""), editPassword.getText().toString(),
                    editCaptcha.getText().toString().trim());
        }
    }

    private void send(final String tel, final String password, final String captcha) {
        // Shown here and hidden by the worker once the post returns, whatever the result.
        DialogUtils.showProgressDialog(this, progressText());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("cmd", command());
                params.put("tel", tel);
                // The password goes through PayUtils.encryptPwd together with the number, so the
                // typed text itself is not among the parameters.
                params.put("password", PayUtils.encryptPwd(tel, password));
                params.put("captcha", captcha);
                // Runs after the standard parameters are set, so a subclass can add to or replace
                // them. It is called on the worker thread.
                addParams(params);
                final String result = HttpUtils.httpPost(App.instance.getRequestUrl().webappUrl(), params);
                DialogUtils.hideProgressDialog(SmsPasswordActivity.this);
                // onDone and the toasts touch views, so the reply is handled on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null || result.equals("")) {
                            Toast.makeText(SmsPasswordActivity.this, failText() + "，请检测网络状态!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(result);
                            // message is read before success is checked. A reply without message
                            // therefore counts as bad data even when success is true.
                            String message = json.getString("message");
                            if (json.getBoolean("success")) {
                                onDone(tel, message);
                            } else {
                                Toast.makeText(SmsPasswordActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(SmsPasswordActivity.this, failText() + "，返回的信息有误!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 表单校验：提交按钮在各项有效时可用
     */
    protected void initForm(Button submitButton) {
        editUserName.addTextChangedListener(new PhoneNumberTextWatcher(editUserName));
        // The submit button is tied to all four field checks. The password field's check is given
        // the confirm field, and the confirm field's check gets none.
        formValidator = new ViewValidator(this)
                .setButton(submitButton)
                .add(new EditTextModel(editUserName, new MobileValidation()))
                .add(new EditTextModel(editCaptcha, new VerifyCodeValidation(4)))
                .add(new EditTextModel(editPassword, new PasswordValidation(editConfirmPassword)))
                .add(new EditTextModel(editConfirmPassword, new PasswordValidation()))
                .execute();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending countdown tick, so the Handler does not update the button after the
        // activity is destroyed.
        mCountDownHandler.removeMessages(0);
        super.onDestroy();
    }
}
