package com.zalraria.widget.charts.model;

/**
 * Base of the chart data classes. update(scale) moves the values a step of an animation towards
 * their targets, finish() puts them at the targets.
 */
public abstract class AbstractChartData {

    public AbstractChartData() {
    }

    /**
     * Copy constructor for subclasses; the base holds nothing of its own to copy.
     */
    public AbstractChartData(AbstractChartData data) {
    }

    public abstract void update(float scale);

    public abstract void finish();
}
