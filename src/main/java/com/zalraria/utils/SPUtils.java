/*
 * Stores string settings in the app-wide "share_data" preferences file through the xUtils
 * application context, committing each write synchronously.
 */
package com.zalraria.utils;

import android.content.Context;

import org.xutils.x;

/**
 * 应用范围的简单参数存储
 */
public class SPUtils {

	private static final String FILE_NAME = "share_data";

	public static void setParam(String key, String value) {
		x.app().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
