package com.zalraria.core.message.convert;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * BigDecimal values to and from their decimal text.
 */
public class DecimalConverter {

    /**
     * "12.30" gives 12.30.
     */
    public static BigDecimal convert(String value) {
        return new BigDecimal(value.trim());
    }

    /**
     * Writes number with padding decimal places (half up): 12.3 with padding 2 gives "12.30".
     * Text longer than length throws IllegalArgumentException.
     */
    public static String convert(BigDecimal number, int length, int padding) {
        String value = number.setScale(padding, RoundingMode.HALF_UP).toPlainString();
        if (value.length() > length) {
            throw new IllegalArgumentException("数值" + value + "超过长度" + length);
        }
        return value;
    }
}
