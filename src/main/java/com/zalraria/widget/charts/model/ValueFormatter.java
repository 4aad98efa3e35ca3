package com.zalraria.widget.charts.model;

/**
 * Turns a chart value into its label text.
 */
public interface ValueFormatter {
    String formatValue(float value);
}
