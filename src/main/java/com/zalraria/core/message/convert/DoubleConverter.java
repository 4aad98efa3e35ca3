package com.zalraria.core.message.convert;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Double values to and from their decimal text.
 */
public class DoubleConverter {

    public static Double convert(String value) {
        return Double.valueOf(value.trim());
    }

    /**
     * Writes number with padding decimal places (half up): 1.5 with padding 2 gives "1.50".
     */
    public static String convert(double number, int padding) {
        return BigDecimal.valueOf(number).setScale(padding, RoundingMode.HALF_UP).toPlainString();
    }
}
