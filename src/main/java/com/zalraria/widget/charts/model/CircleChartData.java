package com.zalraria.widget.charts.model;

/**
 * Data of a CircleChartView: a ring in the background colour with the part progress (0..1) of it
 * in the foreground colour, and a text in the middle.
 */
public class CircleChartData {
    private int foregroundColor = 0xFF33B5E5;
    private int backgroundColor = 0xFFDDDDDD;
    private boolean hasLabels = false;
    /** Ring width in dp. */
    private int strokeWidth = 4;
    private float progress = 0f;
    private String centerText;
    private int centerTextColor = 0xFF000000;
    /** Centre text size in sp. */
    private int centerTextFontSize = 14;

    public int getForegroundColor() {
        return foregroundColor;
    }

    public void setForegroundColor(int foregroundColor) {
        this.foregroundColor = foregroundColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /** Whether the centre text is drawn. */
    public boolean hasLabels() {
        return hasLabels;
    }

    public void setHasLabels(boolean hasLabels) {
        this.hasLabels = hasLabels;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public String getCenterText() {
        return centerText;
    }

    public void setCenterText(String centerText) {
        this.centerText = centerText;
    }

    public int getCenterTextColor() {
        return centerTextColor;
    }

    public void setCenterTextColor(int centerTextColor) {
        this.centerTextColor = centerTextColor;
    }

    public int getCenterTextFontSize() {
        return centerTextFontSize;
    }

    public void setCenterTextFontSize(int centerTextFontSize) {
        this.centerTextFontSize = centerTextFontSize;
    }
}
