package com.zalraria.widget.charts.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A line of a LineChartData: its points in order. The points have no animation targets, so
 * update() and finish() leave them as they are.
 */
public class Line {
    private List<PointValue> values = new ArrayList<PointValue>();

    public Line(List<PointValue> values) {
        if (values != null) {
            this.values = values;
        }
    }

    /**
     * Copy constructor: copies each point, so the two lines share none.
     */
    public Line(Line line) {
        for (PointValue value : line.values) {
            this.values.add(new PointValue(value));
        }
    }

    public List<PointValue> getValues() {
        return values;
    }

    public void update(float scale) {
    }

    public void finish() {
    }
}
