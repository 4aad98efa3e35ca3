/*
 * Writes debug and error lines to the Android log, tagged with the simple name of the class given
 * to getInstance, which creates a new Logger on every call.
 */
package com.elvotro.android.lib;

import android.util.Log;

/**
 * 以类名为标签写 Android 日志
 */
public class Logger {

	private final String tag;

	private Logger(String tag) {
		this.tag = tag;
	}

	public static Logger getInstance(Class<?> clazz) {
		return new Logger(clazz.getSimpleName());
	}

	public void debug(String msg) {
		// String.valueOf logs a null msg as the text "null".
		Log.d(tag, String.valueOf(msg));
	}

	public void error(String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
