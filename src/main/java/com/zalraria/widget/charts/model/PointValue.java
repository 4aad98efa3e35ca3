package com.zalraria.widget.charts.model;

/**
 * One point of a line: x and y in chart units.
 */
public class PointValue {
    private float x;
    private float y;

    public PointValue(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public PointValue(PointValue pointValue) {
        this(pointValue.x, pointValue.y);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
