package com.zalraria.widget.charts.renderer;

import android.content.Context;
import android.graphics.Canvas;

import com.zalraria.widget.charts.model.Viewport;
import com.zalraria.widget.charts.view.Chart;

/**
 * Base of the chart renderers. A chart calls initDataAttributes and initDataMeasuremetns when its
 * data or size changes, initMaxViewport to fix the data's extent, then draw and drawUnclipped on
 * each frame, and checkTouch on a touch.
 */
public abstract class AbstractChartRenderer {
    protected Chart chart;
    protected float density;
    protected float scaledDensity;
    protected boolean isViewportCalculationEnabled = true;
    protected Viewport tempMaxViewport = new Viewport();
    /** Set by checkTouch when a touch lands on a value. */
    protected boolean touched = false;

    public AbstractChartRenderer(Context context, Chart chart) {
        this.chart = chart;
        this.density = context.getResources().getDisplayMetrics().density;
        this.scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
    }

    /** New data: no value stays touched. Subclasses read their paints from the data. */
    public void initDataAttributes() {
        touched = false;
    }

    public abstract void initDataMeasuremetns();

    public abstract void initMaxViewport();

    public abstract void draw(Canvas canvas);

    public abstract void drawUnclipped(Canvas canvas);

    public abstract boolean checkTouch(float touchX, float touchY);

    public boolean isTouched() {
        return touched;
    }
}
