/*
 * Changes the login password. A ViewValidator set up in initView gates the submit button.
 * updatePwd encrypts the old and new passwords with the phone number through PayUtils.encryptPwd
 * on a worker thread and posts updatePwd. On success the encrypted new password replaces the
 * stored last-login password and the extra config is saved. An alert then closes the page with
 * RESULT_OK. formValidator is assigned in initView and used by the click handler, so initView must
 * run first.
 */
package com.zalraria.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zalraria.App;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.avalidations.EditTextModel;
import com.zalraria.ui.avalidations.ViewValidator;
import com.zalraria.ui.avalidations.validation.PasswordValidation;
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

/**
 * 修改登录密码：原密码、新密码、确认新密码。成功后记下新密码（手势登录用它登录）并以 RESULT_OK 返回。
 */
public class ChangePasswordActivity extends AppBaseActivity {

    @ViewInject(R.id.edit_login_password)
    EditText editOldPassword;
    @ViewInject(R.id.edit_password)
    EditText editPassword;
    @ViewInject(R.id.edit_confirm_password)
    EditText editConfirmPassword;
    @ViewInject(R.id.btn_change_password)
    Button btnChangePassword;

    @Event(R.id.icon_back)
    private void onBackButtonClick(View v) {
        finish();
    }

    @Event(R.id.btn_change_password)
    private void onChangePasswordClick(View v) {
        // The request is sent only when all three fields pass validation.
        if (formValidator.validate()) {
            updatePwd(editOldPassword.getText().toString(), editPassword.getText().toString());
        }
    }

    private void updatePwd(final String oldPassword, final String newPassword) {
        DialogUtils.showProgressDialog(this, "正在修改登录密码，请稍后...");
        // The phone number is read on the UI thread. It identifies the account and is passed to
        // encryptPwd for both passwords.
        final String tel = getUserInfo().getTel();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The new password is encrypted once and reused, so the stored value is exactly
                // the one sent in the request.
                final String encryptedPassword = PayUtils.encryptPwd(tel, newPassword);
                Map<String, String> params = new HashMap<String, String>();
                params.put("cmd", "updatePwd");
                params.put("tel", tel);
                // The old password goes through the same encryption with the same phone number.
                params.put("password", PayUtils.encryptPwd(tel, oldPassword));
                params.put("newPassword", encryptedPassword);
                final String result = HttpUtils.httpPost(App.instance.getRequestUrl().webappUrl(), params);
                DialogUtils.hideProgressDialog(ChangePasswordActivity.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With no reply the page stays open and the stored password is unchanged.
                        if (result == null || result.equals("")) {
                            Toast.makeText(ChangePasswordActivity.this, "修改失败，请检测网络状态!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(result);
                            String message = json.getString("message");
                            if (json.getBoolean("success")) {
                                // The new password is stored only on success. saveExtraConfig is
                                // then called so the change is persisted.
                                getApp().setLastLoginPassword(encryptedPassword);
                                getApp().saveExtraConfig();
                                DialogUtils.alertDialog("提示信息", "登录密码修改成功", DialogUtils.ICON_SUCCESS,
                                        ChangePasswordActivity.this, new DialogUtils.DialogListener() {
                                            @Override
                                            public void onClick(int which) {
                                                setResult(RESULT_OK);
                                                finish();
                                            }
                                        });
                            } else {
                                Toast.makeText(ChangePasswordActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // Malformed JSON or missing keys show a generic failure, and the
                            // stored password stays as it was.
                            Toast.makeText(ChangePasswordActivity.this, "修改失败，返回的信息有误!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected void initView() {
        super.initView();
        // If the user is not logged in, the page closes before the validator is built and before
        // getUserInfo is needed.
        if (!isLoginAndLoadConfig()) {
            finish();
            return;
        }
        // 新密码与确认密码须一致；三项都填了按钮才可用
        formValidator = new ViewValidator(this)
                .setButton(btnChangePassword)
                .add(new EditTextModel(editOldPassword, new PasswordValidation()))
                .add(new EditTextModel(editPassword, new PasswordValidation(editConfirmPassword)))
                .add(new EditTextModel(editConfirmPassword, new PasswordValidation()))
                .execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        x.view().inject(this);
        initView();
    }
}
