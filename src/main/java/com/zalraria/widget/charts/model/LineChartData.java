/*
 * Holds the lines of a line chart together with one base value, and forwards the chart-level
 * finish and update calls to every line it holds, in list order. The lines list is never null: it
 * starts empty, setLines swaps a null argument for a fresh empty list, and the copy constructor
 * fills its own new list.
 */
package com.zalraria.widget.charts.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LineChartData extends AbstractChartData {
    public static final float DEFAULT_BASE_VALUE = 0.0F;
    private List<Line> lines = new ArrayList();
    private float baseValue = 0.0F;

    public LineChartData() {
    }

    /**
     * Copies the base value and builds a new Line from each source line, so the copy gets its own
     * list rather than sharing the source's.
     */
    public LineChartData(LineChartData data) {
        super(data);
        this.baseValue = data.baseValue;
        Iterator iterator = data.lines.iterator();

        while (iterator.hasNext()) {
            Line line = (Line) iterator.next();
            this.lines.add(new Line(line));
        }

    }

    public LineChartData(List<Line> lines) {
        this.setLines(lines);
    }

    public static LineChartData generateDummyData() {
        LineChartData data = new LineChartData();
        List values = new ArrayList(4);
        values.add(new PointValue(0.0F, 2.0F));
        values.add(new PointValue(1.0F, 4.0F));
        values.add(new PointValue(2.0F, 3.0F));
        values.add(new PointValue(3.0F, 4.0F));
        Line line = new Line(values);
        List lines = new ArrayList(1);
        lines.add(line);
        data.setLines(lines);
        return data;
    }

    public float getBaseValue() {
        return this.baseValue;
    }

    public List<Line> getLines() {
        return this.lines;
    }

    public LineChartData setBaseValue(float baseValue) {
        this.baseValue = baseValue;
        return this;
    }

    /**
     * Keeps a non-null list by reference, not a copy, so later edits to the caller's list show
     * here; returns this so calls can be chained.
     */
    public LineChartData setLines(List<Line> lines) {
        if (null == lines) {
            this.lines = new ArrayList();
        } else {
            this.lines = lines;
        }

        return this;
    }

    public void finish() {
        Iterator iterator = this.lines.iterator();

        while (iterator.hasNext()) {
            Line line = (Line) iterator.next();
            line.finish();
        }

    }

    public void update(float scale) {
        Iterator iterator = this.lines.iterator();

        while (iterator.hasNext()) {
            Line line = (Line) iterator.next();
            line.update(scale);
        }

    }
}
