/*
 * Login screen that checks the mobile number and password form, signs in through UserUtils.login,
 * and then sends the user onward. A successful login sets RESULT_OK, then either opens
 * gesture-lock setup when the app flags that setup is due, or opens MainActivity and finishes the
 * activities the app tracks. On start it handles a kicked-out notice and may open the lock-pattern
 * screen to check an existing pattern. onActivityResult acts on results from that check (2001),
 * from registration (2002), and from lock setup or code login (2003). It also hides the
 * phone-contact row while the soft keyboard shrinks the layout.
 */
package com.zalraria.ui.module.login;

import android.Manifest;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalraria.App;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.InitPwdActivity;
import com.zalraria.ui.LoginCodeActivity;
import com.zalraria.ui.RegisterActivity;
import com.zalraria.ui.avalidations.EditTextModel;
import com.zalraria.ui.avalidations.ViewValidator;
import com.zalraria.ui.avalidations.validation.MobileValidation;
import com.zalraria.ui.avalidations.validation.PasswordValidation;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.module.login.lockpattern.LockPatternActivity;
import com.zalraria.ui.module.main.MainActivity;
import com.zalraria.ui.view.watcher.PhoneNumberTextWatcher;
import com.zalraria.utils.AuthoSharePreference;
import com.zalraria.utils.DialogUtils;
import com.zalraria.utils.KeyWordUtils;
import com.zalraria.utils.UserUtils;

import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class LoginActivity extends AppBaseActivity {

    @ViewInject(R.id.layout_root)
    private RelativeLayout layoutRoot;
    @ViewInject(R.id.layout_content)
    private ScrollView layoutContent;
    /**
     * Contact-number row, hidden while the keyboard is up; tapping it opens the dialer.
     */
    @ViewInject(R.id.layout_tel)
    private LinearLayout layoutTel;
    @ViewInject(R.id.texttel)
    private TextView texttel;

    @ViewInject(R.id.edit_user_name)
    private EditText editUserName;
    @ViewInject(R.id.edit_password)
    private EditText editPassword;
    @ViewInject(R.id.btn_login)
    private Button btnLogin;
    @ViewInject(R.id.btn_register)
    private Button btnRegister;
    @ViewInject(R.id.txt_right_link)
    private TextView textRightLink;

    public void login(String username, String password) {
        // The listener's work is posted to the UI thread before it touches views or starts
        // activities.
        UserUtils.login(this, username, password, "0", false, new UserUtils.LoginListener() {
            @Override
            public void finish(boolean isSuccess, final String message) {
                if (isSuccess) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Set before the branch below, so RESULT_OK holds whether lock setup
                            // or the main screen comes next.
                            setResult(RESULT_OK);
                            // 是否第一次用登录设置手势密码，如果是，需要设置手势密码
                            if (getApp().isFirstSetLockPattern()) {
                                // The flag is cleared before launch so setup is offered only once;
                                // its OK result comes back as request 2003 and leads to
                                // MainActivity in onActivityResult.
                                getApp().setFirstSetLockPattern(false);
                                Intent intent = new Intent(LoginActivity.this, LockPatternActivity.class);
                                intent.putExtra("LOCK_PATTERN_STATUS", false); // 设置手势密码状态
                                startActivityForResult(intent, 2003);
                            } else {
                                startActivity(MainActivity.class);
                                LoginActivity.this.finish();
                                // Closes the activities registered with addActivityToList, which
                                // onCreate also does for this screen.
                                getApp().finishAllActivityInList();
                                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                            }
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    private void adjustLayoutRootWhenEdit() {
        KeyWordUtils.pullKeywordTop(this, layoutRoot.getId(),
                btnRegister.getId(), layoutContent.getId());
        // The keyboard threshold is a quarter of the screen height. For example, with
        // mScreenHeight 1920 it is 480: a bottom that drops from 1920 to 1100 gives hDiff 820 and
        // hides the row, and rising back gives -820 and shows it again. Changes of 480 or less
        // leave the row as it is.
        final int mKeyHeight = mScreenHeight / 4;
        layoutRoot.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                int hDiff = oldBottom - bottom;
                if (hDiff > mKeyHeight) { //键盘弹出
                    layoutTel.setVisibility(View.INVISIBLE);
                } else if (-hDiff > mKeyHeight) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            layoutTel.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
    }

    private void isKickLoginCheck() {
        // With KICK_LOGIN true, the pattern check and the SMS flag reset wait for the alert
        // button; otherwise the flag is reset at once and the check is tried only when getbigOut
        // is false.
        boolean isKickLogin = getIntent().getBooleanExtra("KICK_LOGIN", false);
        if (isKickLogin) {
            DialogUtils.alertDialog("账号信息", "您的账号已经在别处登录",
                    DialogUtils.ICON_INFO, this, new DialogUtils.DialogListener() {
                        @Override
                        public void onClick(int which) {
                            showLockPatternActivity();
                            // 重置短信标记
                            AuthoSharePreference.putisSms(LoginActivity.this, false);
                        }
                    });
        } else {
            AuthoSharePreference.putisSms(LoginActivity.this, false);
            // 切换账户标示
            if (!AuthoSharePreference.getbigOut(LoginActivity.this)) {
                showLockPatternActivity();
            } else {
                // No pattern check here; instead the next successful login will offer gesture-lock
                // setup.
                getApp().setFirstSetLockPattern(true);
            }
        }
    }

    @Event(R.id.icon_back)
    private void onBackButtonClick(View view) {
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Event(R.id.btn_forgot_password)
    private void onForgotPasswordTextClick(View view) {
        startActivity(new Intent(this, InitPwdActivity.class));
    }

    @Event(R.id.btn_login)
    private void onLoginButtonClick(View view) {
        String username = editUserName.getText().toString();
        String password = editPassword.getText().toString();
        // Spaces are stripped from the username and the password is sent unchanged; login runs
        // only when the validator built in initView accepts both fields.
        username = username.replace(" ", "");
        if (formValidator.validate()) {
            login(username, password);
        }
    }

    @Event(R.id.btn_login_code)
    private void onCodeLoginButtonClick(View view) {
        Intent intent = new Intent(this, LoginCodeActivity.class);
        // This request shares code 2003 with lock setup, so an OK result here also opens
        // MainActivity.
        startActivityForResult(intent, 2003);
        overridePendingTransition(R.anim.layout_alpha_in, R.anim.layout_alpha_out);
    }

    @Event(R.id.btn_register)
    private void onRegisterButtonClick(View view) {
        Intent intent = new Intent(this, RegisterActivity.class);
        // An OK result carries REG_USER, which onActivityResult puts into the username field.
        startActivityForResult(intent, 2002);
    }

    @Event(R.id.layout_tel)
    private void onTelClick(View view) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + App.instance.getTel()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        // Builds formValidator, which onLoginButtonClick checks, with a mobile rule on the
        // username and a password rule on the password, tied to the login button.
        formValidator = new ViewValidator(this)
                .setButton(btnLogin)
                .add(new EditTextModel(editUserName, new MobileValidation()))
                .add(new EditTextModel(editPassword, new PasswordValidation()))
                .execute();
        texttel.setText(App.instance.getTel());
        TextPaint tp = texttel.getPaint();
        tp.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        editUserName.addTextChangedListener(new PhoneNumberTextWatcher(editUserName));
        adjustLayoutRootWhenEdit();
        // Runs last, after the views and the validator are set up, because it may open the
        // lock-pattern screen right away.
        isKickLoginCheck();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2002 && resultCode == RESULT_OK) { // 注册成功后，登录界面输入手机号，无需再次输入
            String phoneNumber = data.getStringExtra("REG_USER");
            editUserName.setText(phoneNumber);
        } else if (requestCode == 2001 && resultCode == 1002) {
            editUserName.setText(""); // 清空用户名
            editUserName.requestFocus(); // 要求用户重新输入账户
            getApp().setFirstSetLockPattern(true);
        } else if (requestCode == 2001 && resultCode == 1001) {
            String lastLoginUser = getApp().getLastLoginUser();
            if (lastLoginUser != null && !lastLoginUser.equals("")) {
                editUserName.setText(lastLoginUser); // 设置上一次登录用户
                editPassword.requestFocus(); // 要求用户输入密码
            }
            getApp().setFirstSetLockPattern(true);
        } else if (requestCode == 2001 && resultCode == RESULT_OK) {
            startActivity(MainActivity.class);
            finish();
            getApp().finishAllActivityInList();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        } else if (requestCode == 2003 && resultCode == RESULT_OK) {
            startActivity(MainActivity.class);
            finish();
            getApp().finishAllActivityInList();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        checkAndRequestPermission(Manifest.permission.CALL_PHONE);
        // Registered so that finishAllActivityInList also closes this screen; App.instance keeps a
        // reference to it as loginActivity.
        getApp().addActivityToList(this);
        App.instance.loginActivity = this;
        // Injection must come before initView, which reads the injected fields; it also connects
        // the @Event click handlers.
        x.view().inject(this);
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and sent to the back-icon handler, so leaving uses the same
        // slide animation.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBackButtonClick(null);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void showLockPatternActivity() {
        boolean flag = getApp().getLockPatternFlag(); // 是否已经设置手势密码
        String lockPattern = getApp().getLockPattern(); // 手势密码
        // The lock-pattern screen opens only when a lock is flagged as set and its pattern is
        // non-empty; otherwise the login form stays as it is.
        if (flag && lockPattern != null && !lockPattern.equals("")) {
            Intent intent = new Intent(this, LockPatternActivity.class);
            intent.putExtra("LOCK_PATTERN_STATUS", true); // 设置手势密码状态
            startActivityForResult(intent, 2001);
        }
    }
}
