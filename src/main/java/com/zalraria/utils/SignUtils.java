/*
 * Produces a lowercase hex MD5 digest of a parameter map for request signing.
 */
package com.zalraria.utils;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求参数签名：按参数名升序把非空参数拼成 key=value&key=value，取 MD5（小写十六进制）
 */
public class SignUtils {

	public static String getSign(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		// Copying into a TreeMap sorts the keys; the app_sign_value entry and empty values are
		// skipped, so {b=2, a=1, c=""} signs the string a=1&b=2.
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
			String value = entry.getValue();
			if (value == null || value.length() == 0 || "app_sign_value".equals(entry.getKey())) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=').append(value);
		}
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] digest = md5.digest(sb.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff removes sign extension so each byte prints as two hex digits, for
				// example -1 as ff.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
