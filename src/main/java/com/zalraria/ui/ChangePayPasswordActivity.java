/*
 * Lets a logged-in user set the pay (withdrawal) password, confirmed by the login password and a
 * verification code requested for the user's stored phone number. The code request and the
 * password update each run on their own background thread. Each posts a form to the app's web URL,
 * reads a JSON reply with success and message fields, and returns to the UI thread through
 * runOnUiThread for every view change. A successful code request starts a countdown thread that
 * relabels the code button once a second from the shared timeout field, then re-enables it. The
 * screen closes from initView when the login check fails.
 */
package com.zalraria.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalraria.App;
import com.zalraria.model.UserInfo;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.utils.DialogUtils;
import com.zalraria.utils.HttpUtils;
import com.zalraria.utils.PayUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ChangePayPasswordActivity extends AppBaseActivity {
    @ViewInject(R.id.edit_login_password)
    private EditText editLoginPassword;

    @ViewInject(R.id.edit_pay_password)
    private EditText editPayPassword;

    @ViewInject(R.id.edit_confirm_password)
    private EditText editConfirmPassword;

    @ViewInject(R.id.btn_get_captcha)
    private TextView btnGetCaptcha;

    @ViewInject(R.id.edit_captcha)
    private EditText editCaptcha;

    @ViewInject(R.id.btn_change_password)
    private Button btnChangePassword;

    /**
     * Seconds left in the code-resend countdown, read and decremented only by the countdown
     * thread. Starting at 120, the button shows 120, 119 … 1 over about two minutes, then the
     * field is reset to 120.
     */
    int timeout = 120;

    @SuppressWarnings("unused")
    @Override
    protected void initView() {
        super.initView();

        // finish() only schedules the close and does not return, which is harmless here because
        // nothing follows it in this method.
        if (!isLoginAndLoadConfig()){ // 如果内部判断未登录，跳出当前操作
            this.finish();
        }
    }

    /**
     * 返回
     *
     * @param v
     */
    @Event(R.id.icon_back)
    private void onBackButtonClick(View v) {
        this.finish();
    }

    /*
     * 修改支付密码
     */
    @Event(R.id.btn_change_password)
    private void onChangePasswordButtonClick(View v) {
        // Only the verification code is trimmed; the passwords are kept exactly as typed, so
        // leading or trailing spaces count as characters.
        String loginPassword = editLoginPassword.getText().toString();
        String payPassword = editPayPassword.getText().toString();
        String confirmPassword = editConfirmPassword.getText().toString();
        String verifyCode = editCaptcha.getText().toString().trim();

        // Checks run in order, so each tap shows at most one toast and focuses the first field
        // that fails.
        if (TextUtils.isEmpty(loginPassword)) {
            Toast.makeText(this, "请输入登录密码", Toast.LENGTH_SHORT).show();
            editLoginPassword.requestFocus();
        } else if (TextUtils.isEmpty(payPassword)) {
            Toast.makeText(this, "请输入提现密码", Toast.LENGTH_SHORT).show();
            editPayPassword.requestFocus();
        } else if (TextUtils.isEmpty(confirmPassword)) {
            Toast.makeText(this, "请输入确认密码", Toast.LENGTH_SHORT).show();
            editConfirmPassword.requestFocus();
        } else if (!payPassword.equals(confirmPassword)) {
            Toast.makeText(this, "提现密码密码与确认密码不一致", Toast.LENGTH_SHORT).show();
            editConfirmPassword.requestFocus();
        } else if (TextUtils.isEmpty(verifyCode)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            editCaptcha.requestFocus();
        } else {
            updatePwd(loginPassword, payPassword, verifyCode);
        }
    }

    /*
     * 获取验证码按钮点击
     */
    @SuppressWarnings("resource")
    @Event(R.id.btn_get_captcha)
    private void onGetVerifyCodeButtonClick(View v) {
        // HttpUtils.httpPost returns the reply directly, so the whole request runs off the main
        // thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    UserInfo userInfo = getApp().getUserInfo();
                    sendVerifyCode(userInfo.getTel());
                } catch (Exception ex) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            btnGetCaptcha.setEnabled(true);
                            DialogUtils.alertDialog("错误提示", "获取验证码时报错!", DialogUtils.ICON_ERROR, ChangePayPasswordActivity.this, null);
                        }
                    });
                }
            }
        });

        thread.start();
    }

    /**
     * Runs on the caller's background thread. It disables the button first so that further taps
     * cannot send again while the reply is pending.
     */
    private void sendVerifyCode(String tel) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                btnGetCaptcha.setEnabled(false);
            }
        });

        Map<String, String> params = new HashMap<String, String>();
        params.put("cmd", "getCaptcha");
        params.put("tel", tel);
        params.put("organId", getApp().getAppOrganId());
        params.put("type", "4");
        // A null reply is treated as a network failure and goes to the last branch.
        String resultJson = HttpUtils.httpPost(App.instance.getRequestUrl().webappUrl(), params);

        // Declared final so the UI-thread Runnable in the failure branch can capture the server's
        // message.
        final String message;
        if (resultJson != null) {
            try {
                JSONObject json = new JSONObject(resultJson);
                // A missing success or message key throws JSONException, which lands in the catch
                // block and re-enables the button.
                boolean success = json.getBoolean("success");
                message = json.getString("message");
                if (success) {
                    // On success the button stays disabled; countDown keeps it disabled and
                    // re-enables it only when the count reaches zero.
                    countDown();
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btnGetCaptcha.setEnabled(true);
                            Toast.makeText(ChangePayPasswordActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (Exception ex) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btnGetCaptcha.setEnabled(true);
                        Toast.makeText(ChangePayPasswordActivity.this, "获取验证码，出现异常!", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    btnGetCaptcha.setEnabled(true);
                    Toast.makeText(ChangePayPasswordActivity.this, "获取验证码，请检测网络状态!", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Starts its own thread, so the one-second sleeps never block the UI thread.
     */
    public void countDown() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (timeout > 0) {
                    // timeout is decremented before the posted Runnable may run, so the value is
                    // copied into a final local to display the right number.
                    final int current = timeout;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btnGetCaptcha.setEnabled(false);
                            btnGetCaptcha.setText(current + "");
                        }
                    });

                    timeout--;
                    try {
                        // An interrupted sleep is ignored and the loop simply continues with the
                        // next second.
                        Thread.sleep(1000);
                    } catch (Exception e) {
                    }
                }

                // Resetting here makes the next successful request count down from 120 again.
                timeout = 120;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btnGetCaptcha.setEnabled(true);
                        btnGetCaptcha.setText("重新发送");
                    }
                });
            }
        });

        thread.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before injection, and injection before initView, or the annotated
        // view fields would still be null.
        setContentView(R.layout.activity_change_pay_pwd);
        x.view().inject(this);
        initView();
    }

    /**
     * 修改商户提现密码
     */
    public void updatePwd(final String loginPassword, final String payPassword, final String verifyCode) {
        // Shown on the UI thread before the worker starts, and hidden as soon as any reply or null
        // returns, so it closes on every outcome.
        DialogUtils.showProgressDialog(this, "正在请求设置提现密码，请稍后...");

        // Read on the UI thread and captured as final for use inside the worker.
        final String tel = getApp().getUserInfo().getTel();
        Thread thread = new Thread(new Runnable() {
            @SuppressWarnings("resource")
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("cmd", "initPayPwd");
                params.put("tel", tel);
                // Both passwords go through PayUtils.encryptPwd keyed with the phone number; the
                // verification code is sent as typed.
                params.put("password", PayUtils.encryptPwd(tel, loginPassword));
                params.put("payPassword", PayUtils.encryptPwd(tel, payPassword));
                params.put("captcha", verifyCode);

                final String resultJson = HttpUtils.httpPost(App.instance.getRequestUrl().webappUrl(), params);
                DialogUtils.hideProgressDialog(ChangePayPasswordActivity.this);
                // A null or empty reply counts as a network failure.
                if (resultJson != null && !resultJson.equals("")) {
                    try {
                        JSONObject json = new JSONObject(resultJson);
                        boolean success = json.getBoolean("success");
                        final String message = json.getString("message");
                        if (success) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    btnGetCaptcha.setEnabled(true);
                                    DialogUtils.alertDialog("提示信息", "提现密码设置成功", DialogUtils.ICON_SUCCESS, ChangePayPasswordActivity.this, new DialogUtils.DialogListener() {
                                        @Override
                                        public void onClick(int which) {
                                            // The cached user is marked as having a pay password,
                                            // and the screen closes, only after the user taps the
                                            // success dialog.
                                            getApp().getUserInfo().setSetPayPwd(true);
                                            finish();
                                        }
                                    });
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ChangePayPasswordActivity.this, message, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } catch (Exception ex) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ChangePayPasswordActivity.this, "提现密码设置失败，请联系客服人员", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ChangePayPasswordActivity.this, "提现密码设置失败，请检测网络状态!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

        thread.start();
    }

}
