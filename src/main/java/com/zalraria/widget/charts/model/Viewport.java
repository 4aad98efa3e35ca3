package com.zalraria.widget.charts.model;

/**
 * The visible part of a chart in chart units: left, top, right, bottom, with top above bottom.
 */
public class Viewport {
    public float left;
    public float top;
    public float right;
    public float bottom;

    public void set(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
