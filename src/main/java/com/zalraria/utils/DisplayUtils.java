/*
 * Converts between dp, sp and pixels with the current display metrics.
 */
package com.zalraria.utils;

import android.content.Context;

/**
 * dp、sp 与像素的换算
 */
public class DisplayUtils {

	public static int dp2px(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 11 dp at density 1.5 is 16.5,
		// giving 17.
		return (int) (dp * density + 0.5f);
	}

	public static int px2sp(Context context, int px) {
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (px / scaledDensity + 0.5f);
	}
}
