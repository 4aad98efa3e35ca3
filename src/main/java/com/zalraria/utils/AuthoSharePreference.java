/*
 * Reads and writes login-related flags, a token and a phone number in the preferences file
 * "autho", one key per value. Every setter opens the file, writes one key and commits
 * synchronously, so the value is stored before the call returns. Getters fall back to false or an
 * empty string when the key was never written.
 */
package com.zalraria.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录方式相关的本地记录
 */
public class AuthoSharePreference {

	private static final String FILE_NAME = "autho";

	private static final String KEY_IS_SMS = "isSms";
	private static final String KEY_BIG_OUT = "bigOut";
	private static final String KEY_IS_LOGIN_BY_NUM_AND_PSW = "isLoginByNumandPsw";
	private static final String KEY_QUICK_LOGIN_TOKEN = "quickLoginToken";
	private static final String KEY_TEL = "tel";

	/**
	 * MODE_PRIVATE keeps the file readable only by this app.
	 */
	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/** 上次是否以短信验证码登录 */
	public static void putisSms(Context context, boolean isSms) {
		getPreferences(context).edit().putBoolean(KEY_IS_SMS, isSms).commit();
	}

	public static boolean getisSms(Context context) {
		return getPreferences(context).getBoolean(KEY_IS_SMS, false);
	}

	/** 是否已退出登录 */
	public static void putbigOut(Context context, boolean bigOut) {
		getPreferences(context).edit().putBoolean(KEY_BIG_OUT, bigOut).commit();
	}

	public static boolean getbigOut(Context context) {
		return getPreferences(context).getBoolean(KEY_BIG_OUT, false);
	}

	/** 是否以账号密码登录 */
	public static void putisLoginByNumandPsw(Context context, boolean isLoginByNumandPsw) {
		getPreferences(context).edit().putBoolean(KEY_IS_LOGIN_BY_NUM_AND_PSW, isLoginByNumandPsw).commit();
	}

	/** 快捷登录凭证 */
	public static void putQuickLoginToken(Context context, String quickLoginToken) {
		getPreferences(context).edit().putString(KEY_QUICK_LOGIN_TOKEN, quickLoginToken).commit();
	}

	/** 短信登录的手机号 */
	public static void putTel(Context context, String tel) {
		getPreferences(context).edit().putString(KEY_TEL, tel).commit();
	}

	public static String getTel(Context context) {
		// Returns "" rather than null when no number was saved, so callers can test the length
		// without a null check.
		return getPreferences(context).getString(KEY_TEL, "");
	}
}
