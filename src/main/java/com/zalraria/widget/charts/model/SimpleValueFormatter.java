package com.zalraria.widget.charts.model;

/**
 * Labels whole values without decimals (3.0 as "3") and other values as they are (2.5 as "2.5").
 */
public class SimpleValueFormatter implements ValueFormatter {

    @Override
    public String formatValue(float value) {
        if (value == (long) value) {
            return String.valueOf((long) value);
        }
        return String.valueOf(value);
    }
}
