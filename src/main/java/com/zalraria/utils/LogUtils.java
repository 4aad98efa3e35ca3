/*
 * Debug logging under one fixed tag.
 */
package com.zalraria.utils;

import android.util.Log;

/**
 * 调试日志
 */
public class LogUtils {

	private static final String TAG = "oemtwo";

	public static void d(String msg) {
		// String.valueOf turns a null message into "null".
		Log.d(TAG, String.valueOf(msg));
	}
}
