/*
 * Lets a user sign in with a phone number and an SMS verification code. The captcha button checks
 * the number on the UI thread. A worker thread then posts a getCaptcha request and, on success,
 * starts a countdown that keeps the button disabled while the shared timeout field counts down the
 * seconds. The login button is driven by a ViewValidator built in initView, and login passes the
 * stripped number and the code to UserUtils.login. An SMS content observer is registered in
 * initView and unregistered in onDestroy; onCreate must inject views before initView runs.
 */
package com.zalraria.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.zalraria.ui.avalidations.validation.VerifyCodeValidation;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.module.login.LoginActivity;
import com.zalraria.ui.module.main.MainActivity;
import com.zalraria.ui.view.watcher.PhoneNumberTextWatcher;
import com.zalraria.utils.AuthoSharePreference;
import com.zalraria.utils.DialogUtils;
import com.zalraria.utils.HttpUtils;
import com.zalraria.utils.PayUtils;
import com.zalraria.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class LoginCodeActivity extends AppBaseActivity {

	@ViewInject(R.id.edit_user_name)
	private EditText editUserName;// 用户名输入框
	@ViewInject(R.id.edit_captcha)
	private EditText editCaptcha;// 验证码输入框
	@ViewInject(R.id.btn_get_captcha)
	private TextView btnGetCaptcha;// 验证码按钮

	@ViewInject(R.id.btn_login)
	private Button btnlogin;// 登录按钮

	@ViewInject(R.id.other_login)
	private Button otherlogin;
	//返回
	@Event(R.id.ib_back)
	private void onBackButtonClick(View v) {
		finish();
		// Applies the slide-out animation to this closing screen; it has to follow finish().
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * 获取验证码
	 * 
	 * @param v
	 */
	@Event(R.id.btn_get_captcha)
	private void onGetVerifyCodeButtonClick(View v) {
		// Spaces are removed before the mobile check, so "138 0013 8000" is checked as
		// "13800138000".
		final String userName = editUserName.getText().toString();
		if (TextUtils.isEmpty(userName)
				|| !PayUtils.isMobileNO(userName.replace(" ", ""))) {
			Toast.makeText(this, "请输入有效的手机号码", Toast.LENGTH_SHORT).show();
			editUserName.requestFocus();
			return;
		}
		// The HTTP call blocks, so it runs off the UI thread; sendVerifyCode posts its own UI
		// changes back with runOnUiThread.
		new Thread(new Runnable() {
			public void run() {
				try {
					String tel = userName.replace(" ", "");
					sendVerifyCode(tel);
				} catch (Exception e) {
					// Any exception escaping sendVerifyCode hides the dialog and re-enables the
					// button, so the user can ask again.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DialogUtils.hideProgressDialog(LoginCodeActivity.this);
							btnGetCaptcha.setEnabled(true);
							Toast.makeText(LoginCodeActivity.this, "获取验证码时报错!",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	//注册按钮
	@Event(R.id.tv_register_button)
	private void onRegisterButtonClick(View v) {
		startActivityForResult(new Intent(this, RegisterActivity.class),
				2002);
	}

	//登录按钮
	@Event(R.id.btn_login)
	private void onloginClick(View v) {

		String userName = editUserName.getText().toString();
		String captcha = editCaptcha.getText().toString().trim();

		String tel = userName.replace(" ", "");
		// Returns when either field fails its rule, so the phone number is stored only after the
		// form passes.
		if (!formValidator.validate()) {
			return;
		}
		// The number is saved before the login result is known, whether or not login then
		// succeeds.
		AuthoSharePreference.putTel(this, tel);
		login(tel, captcha);

	}

	//其他登录
	@Event(R.id.other_login)
	private void ontherloginClick(View v) {

		Intent intent = new Intent(LoginCodeActivity.this, LoginActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.layout_alpha_in, R.anim.layout_alpha_out);
	}

	//发送验证码
	private void sendVerifyCode(final String tel) {
		// Called on the worker thread. The dialog and the disabled button are posted before the
		// blocking request, which stops a second tap from sending another request meanwhile.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtils.showProgressDialog(LoginCodeActivity.this,
						"正在请求验证码，请稍后...");
				btnGetCaptcha.setEnabled(false);
			}
		});
		Map<String, String> params = new HashMap<String, String>();
		params.put("cmd", "getCaptcha");
		params.put("organId", getApp().getAppOrganId());
		params.put("tel", tel);
		params.put("type", "4");
		// A null reply is treated as a network failure and handled in the else branch below.
		String ret = HttpUtils.httpPost(App.instance.getRequestUrl()
				.webappUrl(), params);
		if (ret != null) {
			try {
				JSONObject object = new JSONObject(ret);
				// The reply must carry both success and message; a missing key throws, and the
				// catch re-enables the button.
				boolean success = object.getBoolean("success");
				final String message = object.getString("message");
				if (success) {
					// The button stays disabled here; countDown re-enables it when the count ends.
					countDown();
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							btnGetCaptcha.setEnabled(true);
							Toast.makeText(LoginCodeActivity.this,
									message,
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			} catch (Exception e) {
				runOnUiThread(new Runnable() {
					public void run() {
						btnGetCaptcha.setEnabled(true);
						Toast.makeText(LoginCodeActivity.this,
								"获取验证码,出现异常",
								Toast.LENGTH_SHORT).show();
					}
				});
			} finally {
				DialogUtils.hideProgressDialog(this);
			}
		} else {
			runOnUiThread(new Runnable() {
				public void run() {
					DialogUtils.hideProgressDialog(LoginCodeActivity.this);
					btnGetCaptcha.setEnabled(true);
					Toast.makeText(LoginCodeActivity.this, "获取验证码，请检测网络状态",
							Toast.LENGTH_SHORT).show();
				}
			});

		}
	}

	/**
	 * Runs on its own thread and posts the remaining seconds once a second. Starting from 120, the
	 * button shows 120, 119, and so on down to 1, then the resend text.
	 */
	public void countDown() {
		new Thread(new Runnable() {
			public void run() {
				while (timeout > 0) {
					// A final copy is needed because the anonymous Runnable captures it, and
					// timeout is decremented before the post may run.
					final int current = timeout;
					runOnUiThread(new Runnable() {
						public void run() {
							btnGetCaptcha.setEnabled(false);
							btnGetCaptcha.setText(current + "");
						}
					});
					timeout--;
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
					}
				}
				// Restored so the next countDown starts again from 120.
				timeout = 120;
				runOnUiThread(new Runnable() {
					public void run() {
						btnGetCaptcha.setEnabled(true);
						btnGetCaptcha.setText("重新发送");
					}
				});
			}
		}).start();
	}

	/**
	 * Observer on the SMS provider that is given the captcha field; created in initView and
	 * unregistered in onDestroy.
	 */
	SmsContentObserver smsContent;
	/**
	 * Seconds left in the resend countdown; it holds 120 whenever no countdown is running.
	 */
	int timeout = 120;

	@Override
	protected void initView() {
		super.initView();

		editUserName.addTextChangedListener(new PhoneNumberTextWatcher(editUserName));
		// Binds the login button to two rules: a mobile number and a code checked by
		// VerifyCodeValidation(4).
		formValidator = new ViewValidator(this)
		.setButton(btnlogin)
		.add(new EditTextModel(editUserName, new MobileValidation()))
		.add(new EditTextModel(editCaptcha, new VerifyCodeValidation(4)))
		.execute();

		// 注册短信变化监听
		smsContent = new SmsContentObserver(this, editCaptcha);

		this.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsContent);

	}

	//登录的方法
	public void login(String tel, String captcha) {
		// UI work in the listener is posted with runOnUiThread, so it does not depend on which
		// thread calls finish.
		UserUtils.login(LoginCodeActivity.this, tel, captcha, "1", true, new UserUtils.LoginListener() {
			@Override
			public void finish(boolean success, final String message) {

				if (success) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AuthoSharePreference.putisSms(LoginCodeActivity.this, true);
							startActivity(MainActivity.class);
							LoginCodeActivity.this.finish();
							// Closes the activities registered with addActivityToList, including
							// this one, so back does not return to the login screens.
							getApp().finishAllActivityInList();
							overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(LoginCodeActivity.this, message, Toast.LENGTH_SHORT).show();
						}
					});
				}

			}
		});
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_code);
		// Registered so that finishAllActivityInList after a successful login can close it.
		getApp().addActivityToList(this);
		// Must come before initView, which reads the injected fields; it also wires the @Event
		// handlers.
		x.view().inject(this);
		initView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key reuses the back button handler so it gets the same animation; returning
		// true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			onBackButtonClick(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistered so the observer does not keep reporting SMS changes after the screen is
		// gone.
		this.getContentResolver().unregisterContentObserver(smsContent);
	}

}
