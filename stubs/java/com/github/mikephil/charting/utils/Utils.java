/* Stand-in for MPAndroidChart's Utils: number formatting for value labels. */
package com.github.mikephil.charting.utils;

import java.util.Locale;

public class Utils {

    /** The number with digitCount decimals, its thousands separated by commas when asked. */
    public static String formatNumber(float number, int digitCount, boolean separateThousands) {
        String pattern = "%" + (separateThousands ? "," : "") + "." + digitCount + "f";
        return String.format(Locale.US, pattern, number);
    }
}
