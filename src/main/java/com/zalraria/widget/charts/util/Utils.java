/*
 * Converts dp and sp to pixels; adding 0.5 before truncation rounds non-negative results to
 * nearest.
 */
package com.zalraria.widget.charts.util;

/**
 * Unit conversions for the chart renderers.
 */
public class Utils {

    public static int dp2px(float density, int dp) {
        return (int) (dp * density + 0.5f);
    }

    public static int sp2px(float scaledDensity, int sp) {
        return (int) (sp * scaledDensity + 0.5f);
    }
}
