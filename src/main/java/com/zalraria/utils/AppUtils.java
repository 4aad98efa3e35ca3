/*
 * Static helpers: a Luhn check-digit test for card numbers and a test for an active, connected
 * network.
 */
package com.zalraria.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppUtils {

	/**
	 * 银行卡号 Luhn 校验；为空或含非数字时不通过
	 */
	public static boolean luhnTest(String cardNo) {
		if (cardNo == null || cardNo.length() == 0) {
			return false;
		}
		int sum = 0;
		boolean doubleIt = false;
		// Walks from the rightmost digit and doubles every second one; subtracting 9 from a
		// doubled value over 9 equals summing its digits, so 8 becomes 16 and then 7. For
		// 79927398713 the sum is 70, which passes.
		for (int i = cardNo.length() - 1; i >= 0; i--) {
			char c = cardNo.charAt(i);
			if (c < '0' || c > '9') {
				return false;
			}
			int digit = c - '0';
			if (doubleIt) {
				digit *= 2;
				if (digit > 9) {
					digit -= 9;
				}
			}
			sum += digit;
			doubleIt = !doubleIt;
		}
		return sum % 10 == 0;
	}

	/**
	 * 是否有已连接的网络
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
