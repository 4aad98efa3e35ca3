/* Stand-in for MPAndroidChart's AxisBase: an axis with an optional fixed range. */
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {

    private Float axisMinValue;
    private Float axisMaxValue;

    public void setAxisMinValue(float min) {
        axisMinValue = min;
    }

    public void setAxisMaxValue(float max) {
        axisMaxValue = max;
    }

    public boolean hasAxisMinValue() {
        return axisMinValue != null;
    }

    public boolean hasAxisMaxValue() {
        return axisMaxValue != null;
    }

    /**
     * Unset gives 0 here, where MPAndroidChart returns the minimum computed from the data.
     */
    public float getAxisMinValue() {
        return axisMinValue == null ? 0f : axisMinValue;
    }

    public float getAxisMaxValue() {
        return axisMaxValue == null ? 0f : axisMaxValue;
    }
}
