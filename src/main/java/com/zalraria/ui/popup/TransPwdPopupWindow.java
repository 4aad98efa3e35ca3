/*
 * A full-screen popup asks for a transaction password and reports the outcome to one listener. The
 * root, submit and cancel handlers each dismiss the popup before calling the listener, with OK and
 * the typed text or CANCEL and null. A separate link opens the screen for setting the password.
 */
package com.zalraria.ui.popup;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalraria.oemtwo.R;
import com.zalraria.ui.ChangePayPasswordActivity;
import com.zalraria.ui.base.BasePopupWindow;

public class TransPwdPopupWindow extends BasePopupWindow {

	private LinearLayout mLayoutRoot;
	private EditText editPassword;
	private TextView textForgetPassword;
	private Button mBtnSubmit;
	private Button mBtnCancel;

	private OnPasswordInputResult onInputResult;
	/**
	 * Results passed to the listener: OK comes with the entered text, and CANCEL always comes with
	 * a null password.
	 */
	public enum InputResult {OK, CANCEL};
	Context context;

	public TransPwdPopupWindow(Context context) {
		super(LayoutInflater.from(context).inflate(R.layout.include_dialog_trans_pwd_filter, null),
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Kept in a field so the forget-password link, which fires long after construction, can
		// start an activity.
		this.context=context;
		setAnimationStyle(R.style.Popup_Animation_PushDownUp);

	}

	public OnPasswordInputResult getOnInputResult() {
		return onInputResult;
	}
	@Override
	public void init() {

	}

	@Override
	public void initEvents() {
		// The root fills the whole window, so a tap on its bare area outside the dialog content
		// counts as a cancel.
		mLayoutRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (onInputResult != null)
					onInputResult.onResult(InputResult.CANCEL, null);
			}
		});

		mBtnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (onInputResult != null)
					onInputResult.onResult(InputResult.OK, ""+editPassword.getText());
			}
		});

		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (onInputResult != null)
					onInputResult.onResult(InputResult.CANCEL, null);
			}
		});
	}

	@Override
	public void initViews() {
		// initViews must run before initEvents, because the listeners are attached to the views
		// found here.
		mLayoutRoot = (LinearLayout) findViewById(R.id.dialog_nearby_layout_root);
		editPassword = (EditText) findViewById(R.id.edit_password);
		textForgetPassword= (TextView) findViewById(R.id.text_forget_pwd);
		textForgetPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, ChangePayPasswordActivity.class));//设置交易密码
			}
		});
		mBtnSubmit = (Button) findViewById(R.id.btn_submit);
		mBtnCancel = (Button) findViewById(R.id.btn_cancel);
	}




	/**
	 * Only one listener is kept, so a later call replaces the earlier one; with null, every button
	 * just dismisses.
	 */
	public void setOnInputResult(OnPasswordInputResult onInputResult) {
		this.onInputResult = onInputResult;
	}

	public interface OnPasswordInputResult{
		public void onResult(InputResult result, String Password);
	}
}
