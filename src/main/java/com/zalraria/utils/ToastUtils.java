/*
 * Shows the app's stock messages for a timeout, a missing login and an unsupported feature; only
 * the login message uses the long duration.
 */
package com.zalraria.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 常用提示
 */
public class ToastUtils {

	public static void showTimeOutToast(Context context) {
		Toast.makeText(context, "请求超时，请稍后重试！", Toast.LENGTH_SHORT).show();
	}

	public static void showNotLoginToast(Context context) {
		Toast.makeText(context, "未登录或登录超时，请重新登录！", Toast.LENGTH_LONG).show();
	}

	public static void showNotSupportToast(Context context) {
		Toast.makeText(context, "暂不支持该功能", Toast.LENGTH_SHORT).show();
	}
}
