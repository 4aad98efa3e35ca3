/* Stand-in for the MoreFun SDK's Misc: logs bytes as hex. */
package com.mf.mpos.util;

import android.util.Log;

public class Misc {

	public static void traceHex(String tag, String title, byte[] data, int length) {
		StringBuilder sb = new StringBuilder(title);
		for (int i = 0; i < length && i < data.length; i++) {
			sb.append(String.format("%02X", data[i] & 0xFF));
		}
		Log.d(tag, sb.toString());
	}
}
