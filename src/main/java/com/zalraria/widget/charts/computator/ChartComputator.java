package com.zalraria.widget.charts.computator;

import android.graphics.Rect;

import com.zalraria.widget.charts.model.Viewport;

/**
 * Where a chart draws: the content rectangle (the chart's area less its padding and the renderer's
 * internal margin) and the largest viewport of its data.
 */
public class ChartComputator {
    private final Rect contentRect = new Rect();
    private int internalMargin = 0;
    private int width, height, paddingLeft, paddingTop, paddingRight, paddingBottom;
    private final Viewport maxViewport = new Viewport();

    /** The chart's size and padding, in pixels. */
    public void setContentRect(int width, int height, int paddingLeft, int paddingTop,
            int paddingRight, int paddingBottom) {
        this.width = width;
        this.height = height;
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
        updateContentRect();
    }

    /** Space the renderer keeps free on every side of the content, in pixels. */
    public void setInternalMargin(int internalMargin) {
        this.internalMargin = internalMargin;
        updateContentRect();
    }

    private void updateContentRect() {
        contentRect.set(paddingLeft + internalMargin, paddingTop + internalMargin,
                width - paddingRight - internalMargin, height - paddingBottom - internalMargin);
    }

    public Rect getContentRect() {
        return contentRect;
    }

    public void setMaxViewport(Viewport viewport) {
        maxViewport.set(viewport.left, viewport.top, viewport.right, viewport.bottom);
    }

    public Viewport getMaxViewport() {
        return maxViewport;
    }
}
