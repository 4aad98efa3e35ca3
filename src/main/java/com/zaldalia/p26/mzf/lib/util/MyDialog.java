/*
 * Builds translucent dialogs without a title bar from layout resources, fills their text views and
 * wires their buttons. Each of the four methods creates a new Dialog; they differ in who handles
 * the button and whether the dialog is shown: the first shows it and uses the caller's listener,
 * the second shows it and dismisses itself, the third returns it unshown with the caller's
 * listener on one button and a dismiss on the other, and the progress variant shows it before
 * setting its content.
 */
package com.zaldalia.p26.mzf.lib.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zalraria.oemtwo.R;

public class MyDialog {

	/**
	 * 自定义提示框1
	 * 
	 * @param context
	 * @param title
	 * @param content
	 * @param listener
	 * @return 已显示的对话框
	 */
	public static Dialog showCustomMessageOK(Activity context, String title,
			String content, View.OnClickListener listener) {
		final Dialog dialog = new Dialog(context,
				android.R.style.Theme_Translucent_NoTitleBar);
		// Android throws if a window feature is requested after content has been added, so this
		// call must stay ahead of setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // before
		// we set the content view for the popup:
		dialog.setContentView(R.layout.activity_bind_merchant_info_bank_new);

		// title:
		((TextView) dialog.findViewById(R.style.SpinKitView_Large_DoubleBounce))
				.setText(title);
		((TextView) dialog.findViewById(R.style.SpinKitView_Large_FadingCircle))
				.setText(content);
		((Button) dialog.findViewById(R.style.SpinKitView_Large_RotatingPlane))
				.setText(R.id.reverse);
		((Button) dialog.findViewById(R.style.SpinKitView_Large_RotatingPlane))
				.setOnClickListener(listener);
		// A failure from show is printed and swallowed; the dialog is returned either way, so
		// callers cannot assume it is on screen.
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dialog;
	}

	/**
	 * 自定义提示框2
	 * 
	 * @param ctx
	 * @param title
	 * @param content
	 */
	public static void showCustomMessageOK(Activity ctx, String title,
			String content) {
		// Returns nothing, so the caller holds no handle; the dialog closes through its own
		// button, whose listener below dismisses it, or through the back key.
		final Dialog lDialog = new Dialog(ctx,
				android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // before
		// we set the content view for the popup:
		lDialog.setContentView(R.layout.activity_bind_merchant_info_bank_new);

		// title:
		((TextView) lDialog
				.findViewById(R.style.SpinKitView_Large_DoubleBounce))
				.setText(title);
		((TextView) lDialog
				.findViewById(R.style.SpinKitView_Large_FadingCircle))
				.setText(content);

		((Button) lDialog.findViewById(R.style.SpinKitView_Large_RotatingPlane))
				.setText(R.id.reverse);
		((Button) lDialog.findViewById(R.style.SpinKitView_Large_RotatingPlane))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// dismiss popup:

						lDialog.dismiss();
					}
				});
		try {
			lDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 自定义提示框3
	 * 
	 * @param ctx
	 * @param title
	 * @param content
	 * @param handler
	 * @return 未显示的对话框
	 */
	public static Dialog showCustomMessageOkAndCancel(Context ctx,
			String title, String content, View.OnClickListener handler) {
		final Dialog lDialog = new Dialog(ctx,
				android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // before
		// we set the content view for the popup:
		lDialog.setContentView(
				R.layout.activity_bind_merchant_info_bank_credit_new);
		((TextView) lDialog
				.findViewById(R.style.SpinKitView_Large_DoubleBounce))
				.setText(title);
		((TextView) lDialog
				.findViewById(R.style.SpinKitView_Large_FadingCircle))
				.setText(content);
		Button btnCancel = (Button) lDialog
				.findViewById(R.style.SpinKitView_Large_Pulse);
		btnCancel.setText(R.id.reverse);
		btnCancel.setOnClickListener(handler);

		Button btnSure = (Button) lDialog
				.findViewById(R.style.SpinKitView_Large_FoldingCube);
		btnSure.setText(R.id.cw_0);
		btnSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lDialog.dismiss();
			}
		});
		// Left unshown, so the caller must call show(); the caller's handler is not wrapped with a
		// dismiss, so that button closes the dialog only if the handler does so.
		return lDialog;

	}

	/**
	 * 自定义进度栏提示
	 * 
	 * @param ctx
	 * @param content
	 * @return 已显示的对话框
	 */
	public static Dialog showProgressDialog(Context ctx, String content) {
		final Dialog dialog = new Dialog(ctx,
				android.R.style.Theme_Translucent_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Here show runs before setContentView, unlike the other methods; the text is set only
		// after the content so that findViewById has a view to find.
		dialog.show();
		dialog.setContentView(
				R.layout.activity_bind_merchant_info_step1_new);
		((TextView) dialog.findViewById(R.style.SpinKitView_Small_Circle))
				.setText(content);
		return dialog;
	}

}
