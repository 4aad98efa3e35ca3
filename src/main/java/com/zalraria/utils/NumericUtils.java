/*
 * Lenient number parsing that trims whitespace first.
 */
package com.zalraria.utils;

/**
 * 数字解析：文字为空或不是数字时给出默认值，不抛异常
 */
public class NumericUtils {

	public static float parseFloat(String value) {
		try {
			// A null value fails at trim and also yields the default; " 7 " parses as 7.
			return Float.parseFloat(value.trim());
		} catch (Exception e) {
			return 0f;
		}
	}

	public static int parseInt(String value) {
		return parseInt(value, 0);
	}

	public static int parseInt(String value, int defaultValue) {
		try {
			// "3.5" is not an int, so it gives defaultValue.
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static long parseLong(String value) {
		try {
			return Long.parseLong(value.trim());
		} catch (Exception e) {
			return 0L;
		}
	}
}
