/*
 * Hides the soft keyboard for the window that holds a given view.
 */
package com.zalraria.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftInputUtils {

	/**
	 * 收起软键盘
	 */
	public static void hideSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// The view's window token picks the window; flag 0 asks for no special hide behaviour.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
