/*
 * Shows a gesture-lock screen whose mode comes from the "LOCK_PATTERN_STATUS" intent extra. In
 * login mode, each draw is checked against the stored pattern. A match replays the last user and
 * password through UserUtils.login, while wrong draws count down inputNum until the screen closes
 * with result 0. In setup mode, the user draws a pattern of at least four points twice, and a
 * matching second draw is saved to the app config with RESULT_OK. The listener relies on flags
 * that initView sets and the redraw button resets.
 */
package com.zalraria.ui.module.login.lockpattern;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalraria.App;
import com.zalraria.oemtwo.R;
import com.zalraria.receiver.JPushReceiver;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.module.login.LoginActivity;
import com.zalraria.ui.module.login.lockpattern.view.LockPatternUtils;
import com.zalraria.ui.module.login.lockpattern.view.LockPatternView;
import com.zalraria.ui.module.main.MainActivity;
import com.zalraria.utils.AuthoSharePreference;
import com.zalraria.utils.DialogUtils;
import com.zalraria.utils.UserUtils;
import com.zalraria.widget.textdrawable.TextDrawable;

import java.util.List;

import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 手势登录界面
 */
public class LockPatternActivity extends AppBaseActivity {
	@ViewInject(R.id.img_head) private ImageView imgHead;
	@ViewInject(R.id.lpv_lock) private LockPatternView lockPatternView;
	@ViewInject(R.id.text_tip) private TextView textTip;
	@ViewInject(R.id.text_redraw) private TextView textRedraw;
	@ViewInject(R.id.text_forget) private TextView textForget;
	@ViewInject(R.id.text_login_other) private TextView textLoginOther;
	@ViewInject(R.id.text_login_user) private TextView textLoginUser;
	@ViewInject(R.id.layout_title) private RelativeLayout layoutTitle;

	private LockPatternUtils lockPatternUtils;
	/**
	 * Attempts left in either mode. The redraw button resets it to 4.
	 */
	private int inputNum = 4;
	/**
	 * True for login mode and false for setup mode. initView reads it from the intent.
	 */
	boolean isLogin=false;
	private boolean isFristGestrue = true;
	/**
	 * In login mode this is the stored pattern. In setup mode it is the first draw, kept until the
	 * second draw is compared with it.
	 */
	private String userPattern ="";
	/**
	 * When 1, a successful login also opens MainActivity.
	 */
	private int mFlag;

	/**
	 * 头像
	 */
	private Drawable getHeadDrawable(){
		Typeface typeface = App.instance.getIconFontTypeFace();
		return TextDrawable.builder()
				.beginConfig()
				.useFont(typeface)
				.textColor(getResources().getColor(R.color.app_main_color))
				.endConfig()
				.buildRound(App.instance.getIconStringValue("icon_pattern_lock_person"), Color.WHITE);
	}

	/**
	 * 手势密码监听
	 */
	LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {
		@Override
		public void onPatternStart() {
			textTip.setText("完成后松开手指");
		}

		@Override
		public void onPatternDetected(List<LockPatternView.Cell> list) {
			if (isLogin) {
				// Only results 1 and 0 are handled. Any other value leaves the screen unchanged.
				int status = LockPatternUtils.checkPattern(list,userPattern);
				if(status== 1){//符合手势密码要求，正确
					lockPatternView.clearPattern();
					String username = getApp().getLastLoginUser();
					String password = getApp().getLastLoginPassword();

					login(username, password);
					return;
				}else if(status==0){//不符合手势密码要求，错误
					// The count is shown before it is lowered, so starting from 4 the hints read
					// 4, 3, 2, 1. The fifth wrong draw then finds 0 and closes the screen.
					if (inputNum == 0) {
						Toast.makeText(LockPatternActivity.this,
								"输入次数已过，请使用账号登录", Toast.LENGTH_LONG)
								.show();
						setResult(0);
						finish();
					} else {
						lockPatternView
								.setDisplayMode(LockPatternView.DisplayMode.Wrong);
						textTip.setText("密码输入错误，您还可以输入" + inputNum + "次");
						inputNum--;
						lockPatternView.clearPattern();
					}
				}
			} else {

				// This is the second setup draw, and it must equal the string kept from the first
				// draw.
				if (! isFristGestrue) {
					if (userPattern.equals(LockPatternUtils
							.patternToString(list))) {
						getApp().setLockPatternFlag(true);
						getApp().setLockPattern(userPattern);
						getApp().saveExtraConfig();
						setResult(RESULT_OK);
						finish();
					}else if (inputNum == 0){
						textTip.setText("请点击重新绘制");
						lockPatternView.clearFocus();
						textRedraw.setVisibility(View.VISIBLE);
					}else {
						textTip.setText("两次绘制不一样，请重试或重新绘制");
						inputNum--;
						lockPatternView.clearPattern();
					}
				} else {
					// Draws with fewer than four cells are refused and do not advance to the
					// second step.
					if (list.size() >= 4) {
						userPattern = LockPatternUtils
								.patternToString(list);
						textTip.setText("请再一次绘制手势密码");
						lockPatternView.clearPattern();
						isFristGestrue = false;
						textRedraw.setVisibility(View.VISIBLE);
					} else {
						lockPatternView.clearPattern();
						textTip.setText("最少连接四个点");
					}
				}
			}
		}
		@Override
		public void onPatternCleared() {
		}

		@Override
		public void onPatternCellAdded(List<LockPatternView.Cell> list) {
		}
	};

	/**
	 * 初始化界面
	 */
	@Override
	protected void initView() {
		super.initView();
		//推送的消息
		try {
			// A pending push message is shown once. The static flag and texts are then reset so
			// the dialog does not appear again. Any exception here is ignored.
			if(JPushReceiver.TAGJPUSH){
				DialogUtils.alertDialog(JPushReceiver.title,JPushReceiver.content,DialogUtils.ICON_INFO,this,null);
				JPushReceiver.TAGJPUSH = false;
				JPushReceiver.title = "";
				JPushReceiver.content = "";
			}
		}catch (Exception e){

		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeigth = dm.heightPixels;
		lockPatternUtils = new LockPatternUtils(this);
		textRedraw.setVisibility(View.INVISIBLE);
		textLoginUser.setText(getApp().getLastLoginUser());
		isLogin=getIntent().getBooleanExtra("LOCK_PATTERN_STATUS", false);
		mFlag = getIntent().getIntExtra("flag", 0);

		imgHead.setBackgroundDrawable(getHeadDrawable());

		textTip.setText("请绘制手势密码");
		if (!isLogin) {
			textForget.setVisibility(View.INVISIBLE);
			textLoginOther.setVisibility(View.INVISIBLE);
			layoutTitle.setVisibility(View.VISIBLE);
		} else {
			// Login mode compares against the saved pattern. Setup mode leaves userPattern empty
			// until the first draw.
			userPattern = getApp().getLockPattern();
			textForget.setVisibility(View.VISIBLE);
			textLoginOther.setVisibility(View.VISIBLE);
			layoutTitle.setVisibility(View.INVISIBLE);
		}

		// The listener is attached last, after the mode flags and userPattern are in place.
		lockPatternView.setOnPatternListener(patternListener);
	}

	@Event(R.id.button_back)
	private void onBackButtonClick(View view) {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * 忘记手势密码
	 * @param view
	 */
	@Event(R.id.text_forget)
	private void onForgetButonClick(View view) {
		// Result 1001 tells the caller that the gesture was forgotten, and the caller decides what
		// happens next.
		setResult(1001);
		finish();
	}

	/**
	 * 其他用户登录
	 * @param view
	 */
	@Event(R.id.text_login_other)
	private void onLoginOtherButonClick(View view) {
		// Clears the stored login flags, token, credentials and user info before opening
		// LoginActivity, so the next login does not reuse the previous user.
		AuthoSharePreference.putbigOut(this, true);
		AuthoSharePreference.putisSms(this, true);
		getApp().setFirstSetLockPattern(true);
		AuthoSharePreference.putisLoginByNumandPsw(this, false);
		AuthoSharePreference.putQuickLoginToken(this, "");
		App.instance.setLastLoginUser("");
		App.instance.setLastLoginPassword("");
		getApp().setUserInfo(null);
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}
	@Event(R.id.text_redraw)
	private void onClearButonClick(View view) {
		// Returns setup to the first-draw step and restores the attempt count. The next accepted
		// first draw overwrites userPattern.
		isFristGestrue = true;
		textTip.setText("请绘制您的手势密码");
		lockPatternView.clearPattern();
		inputNum = 4;
	}

	/**
	 * 登录
	 * @param username
	 * @param password
	 */
	public void login(String username, String password) {
		// "0" is passed as isSms. Both outcomes post their UI work with runOnUiThread rather than
		// assuming the listener runs on the UI thread.
		UserUtils.login(this, username, password, "0", true, new UserUtils.LoginListener() {
			@Override
			public void finish(boolean isOK, final String errorInfo) {
				if (isOK) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setResult(RESULT_OK);
							if(mFlag == 1){
								startActivity(MainActivity.class);
							}
							LockPatternActivity.this.finish();
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(LockPatternActivity.this, errorInfo, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the child screen's result code on as this screen's result, then closes.
		setResult(resultCode);
		finish();
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key press so it cannot leave the lock screen. Other keys get the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_pattern);
		// Registers the screen on App.instance and in the activity list. Views are injected before
		// initView because initView uses the injected fields.
		App.instance.lockPatternActivity = this;
		getApp().addActivityToList(this);
		x.view().inject(this);
		initView();
	}
}
