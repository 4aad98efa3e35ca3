/*
 * Stand-in for MPAndroidChart 2.2.4 (a JitPack artifact that no registry here serves): the members
 * that the app calls, with the library's names, and a plain drawing of the data.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

/** A chart with an x axis and two y axes; subclasses draw one data set kind. */
public abstract class BarLineChartBase<T extends ChartData<?>> extends View {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String description = "";
    private boolean touchEnabled = true;
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    protected T data;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    /** Top of the value range: the left axis maximum when set, else the largest value plus the axis' space on top. */
    protected float yMax() {
        if (axisLeft.hasAxisMaxValue()) {
            return axisLeft.getAxisMaxValue();
        }
        float max = 0f;
        for (Object set : data.getDataSets()) {
            for (Entry e : ((DataSet<?>) set).getEntries()) {
                max = Math.max(max, e.getVal());
            }
        }
        return max * (1f + axisLeft.getSpaceTop() / 100f);
    }

    protected float yMin() {
        return axisLeft.hasAxisMinValue() ? axisLeft.getAxisMinValue() : 0f;
    }

    /** The pixel row of a value on the left axis. */
    protected float yPixel(float value) {
        float min = yMin();
        float range = yMax() - min;
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float share = range <= 0f ? 0f : (value - min) / range;
        return getPaddingTop() + h * (1f - share);
    }

    /** The pixel column of the x index's slot centre. */
    protected float xPixel(int xIndex) {
        int slots = Math.max(1, data.getXValCount());
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        return getPaddingLeft() + w * (xIndex + 0.5f) / slots;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data != null && getWidth() > 0 && getHeight() > 0) {
            drawData(canvas);
        }
    }

    protected abstract void drawData(Canvas canvas);
}
