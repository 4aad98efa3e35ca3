/*
 * Shows the account security menu and opens the password, payment password and lock pattern
 * screens from it. Views are bound by xUtils injection in onCreate, then initView shows whether
 * the lock pattern is on and sets the icons. Each sub-screen is started for a result so that
 * onActivityResult can rerun initView and refresh the status text when the user comes back.
 */
package com.zalraria.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalraria.App;
import com.zalraria.oemtwo.R;
import com.zalraria.ui.base.appbase.AppBaseActivity;
import com.zalraria.ui.module.login.lockpattern.LockPatternActivity;
import com.zalraria.ui.module.login.lockpattern.LockPatternSettingsActivity;
import com.zalraria.widget.iconfont.IconFontView;

import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class AccountSecurityActivity extends AppBaseActivity {
	@ViewInject(R.id.layout_update_password)
	RelativeLayout layoutUpdatePwd;
	@ViewInject(R.id.layout_lock_pattern)
	RelativeLayout layoutLockPattern;
	@ViewInject(R.id.layout_update_pay_password)
	RelativeLayout layoutUpdatePayPwd;
	@ViewInject(R.id.view_update_password_line)
	View viewUpdatePasswordLine;
	@ViewInject(R.id.text_lock_pattern_status)
	TextView textLockPatternStatus;
	@ViewInject(R.id.icon_login_pwd)
	IconFontView iconLoginPwd;
	@ViewInject(R.id.icon_pattern_lock)
	IconFontView iconPatternLock;

	@Event(R.id.header_back)
	private void onBackButtonClick(View v){
		finish();
	}

	@Event(R.id.layout_lock_pattern)
	private void onLockPatternButtonClick(View v){
		// With the lock pattern already on, the settings screen opens; otherwise
		// LockPatternActivity starts with LOCK_PATTERN_STATUS set to false. Both use request code
		// 1, which onActivityResult does not check.
		if (getApp().getLockPatternFlag()){
			startActivityForResult(LockPatternSettingsActivity.class, 1);
		} else{
			Intent intent = new Intent(this, LockPatternActivity.class);
			intent.putExtra("LOCK_PATTERN_STATUS", false);
			startActivityForResult(intent, 1);
		}

	}

	@Event(R.id.layout_update_pay_password)
	private void onUpdatePayPwdButtonClick(View v){
		startActivityForResult(ChangePayPasswordActivity.class, 1);

	}

	@Event(R.id.layout_update_password)
	private void onUpdatePwdButtonClick(View v){
		startActivityForResult(ChangePasswordActivity.class, 1);
	}

	@Override
	protected void initView() {
		super.initView();

		// finish() only schedules closing, so the method returns right after it.
		if(!isLoginAndLoadConfig()) {
			finish();
			return;
		}

		if (getApp().getLockPatternFlag()){
			textLockPatternStatus.setText("已开启");
			textLockPatternStatus.setTextColor(Color.GREEN);
		} else{
			textLockPatternStatus.setText("未开启");
			textLockPatternStatus.setTextColor(Color.GRAY);
		}

		iconLoginPwd.setIcon(App.instance.getIcon("icon_login_pwd"));
		iconPatternLock.setIcon(App.instance.getIcon("icon_pattern_lock"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Refreshes the lock pattern status for any request or result code, since the screen that
		// just closed may have changed it.
		initView();
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_security);
		// Injection must come after setContentView and before initView, which reads the injected
		// fields.
		x.view().inject(this);
		initView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back key press goes through the header back handler, so both paths close the screen
		// the same way; returning true consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			onBackButtonClick(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
