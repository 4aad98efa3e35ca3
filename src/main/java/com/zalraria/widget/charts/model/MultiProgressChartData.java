/*
 * Carries the node list and drawing settings for a multi-node progress chart: stroke width, node
 * radius, line and background colors, label switches, a value formatter and four optional status
 * drawables. Both constructors set the same defaults, including stroke width 5, progress 1, node
 * radius 10, all three label flags on and a SimpleValueFormatter. The list constructor then keeps
 * the caller's list as given. finish and update are empty, so nothing is recomputed when they are
 * called, and the void setters cannot be chained as LineChartData's can.
 */
package com.zalraria.widget.charts.model;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class MultiProgressChartData extends AbstractChartData {

    private ValueFormatter formatter;
    private int strokeWidth;
    /**
     * Starts at 1, and generateDummyData sets it to 2 for five nodes; it is a plain int with no
     * range check here.
     */
    private int progress;
    private boolean showTopLabel;
    private boolean showBottomLabel;
    private boolean showLabel;
    private int backgroundColor;
    private int complateLineColor;
    private int incomplateLineColor;
    private int nodeRadius;
    /**
     * The four status drawables start null and stay null until their setters run, so code reading
     * them must allow for null.
     */
    private Drawable successStatusDrawable;
    private Drawable failStatusDrawable;
    private Drawable complateStatusDrawable;
    private Drawable incomplateStatusDrawable;
    private List<ProgressNodeValue> values;

    public MultiProgressChartData() {
        this.formatter = new SimpleValueFormatter();
        this.strokeWidth = 5;
        this.progress = 1;
        this.showTopLabel = true;
        this.showBottomLabel = true;
        this.showLabel = true;
        this.backgroundColor = 0;
        this.complateLineColor = -65536;
        this.incomplateLineColor = -7829368;
        this.nodeRadius = 10;
        this.values = new ArrayList();
    }

    /**
     * Same defaults as the no-argument constructor, but the node list ends up being the caller's
     * own list, not a copy.
     */
    public MultiProgressChartData(List<ProgressNodeValue> values) {
        this.formatter = new SimpleValueFormatter();
        this.strokeWidth = 5;
        this.progress = 1;
        this.showTopLabel = true;
        this.showBottomLabel = true;
        this.showLabel = true;
        this.backgroundColor = 0;
        this.complateLineColor = -65536;
        this.incomplateLineColor = -7829368;
        this.nodeRadius = 10;
        this.values = new ArrayList();
        this.values = values;
    }

    /**
     * Builds a five-node sample at progress 2: two Completed nodes, one Success and two
     * Incomplete, with weights 1, 3, 1, 3 and 2, since the four-argument constructor leaves weight
     * at 1.
     */
    public static MultiProgressChartData generateDummyData() {
        MultiProgressChartData data = new MultiProgressChartData();
        data.setProgress(2);
        List values = new ArrayList();
        values.add(new ProgressNodeValue("1", ProgressNodeValue.NodeStatus.Completed, "认购开始", "2016-01-01"));
        values.add(new ProgressNodeValue("2", ProgressNodeValue.NodeStatus.Completed, "认购截止", "2016-01-02", 3));
        values.add(new ProgressNodeValue("3", ProgressNodeValue.NodeStatus.Success, "起息", "2016-01-03", 1));
        values.add(new ProgressNodeValue("4", ProgressNodeValue.NodeStatus.Incomplete, "周期结束", "2016-01-04", 3));
        values.add(new ProgressNodeValue("4", ProgressNodeValue.NodeStatus.Incomplete, "赎回", "2016-01-05", 2));
        data.setValues(values);
        return data;
    }

    public Drawable getFailStatusDrawable() {
        return this.failStatusDrawable;
    }

    public void setFailStatusDrawable(Drawable failStatusDrawable) {
        this.failStatusDrawable = failStatusDrawable;
    }

    public Drawable getComplateStatusDrawable() {
        return this.complateStatusDrawable;
    }

    public void setComplateStatusDrawable(Drawable complateStatusDrawable) {
        this.complateStatusDrawable = complateStatusDrawable;
    }

    public Drawable getIncomplateStatusDrawable() {
        return this.incomplateStatusDrawable;
    }

    public void setIncomplateStatusDrawable(Drawable incomplateStatusDrawable) {
        this.incomplateStatusDrawable = incomplateStatusDrawable;
    }

    public int getNodeRadius() {
        return this.nodeRadius;
    }

    /**
     * Radius and stroke width are plain ints stored unchecked, so zero or negative values pass
     * through.
     */
    public void setNodeRadius(int nodeRadius) {
        this.nodeRadius = nodeRadius;
    }

    public int getIncomplateLineColor() {
        return this.incomplateLineColor;
    }

    public void setIncomplateLineColor(int incomplateLineColor) {
        this.incomplateLineColor = incomplateLineColor;
    }

    public int getStrokeWidth() {
        return this.strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public boolean isShowLabel() {
        return this.showLabel;
    }

    public void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
    }

    public boolean isShowTopLabel() {
        return this.showTopLabel;
    }

    public void setShowTopLabel(boolean showTopLabel) {
        this.showTopLabel = showTopLabel;
    }

    public ValueFormatter getFormatter() {
        return this.formatter;
    }

    /**
     * No null check, so a null formatter is stored as given.
     */
    public void setFormatter(ValueFormatter formatter) {
        this.formatter = formatter;
    }

    public int getBackgroundColor() {
        return this.backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getComplateLineColor() {
        return this.complateLineColor;
    }

    public void setComplateLineColor(int complateLineColor) {
        this.complateLineColor = complateLineColor;
    }

    public boolean isShowBottomLabel() {
        return this.showBottomLabel;
    }

    public void setShowBottomLabel(boolean showBottomLabel) {
        this.showBottomLabel = showBottomLabel;
    }

    public Drawable getSuccessStatusDrawable() {
        return this.successStatusDrawable;
    }

    public void setSuccessStatusDrawable(Drawable successStatusDrawable) {
        this.successStatusDrawable = successStatusDrawable;
    }

    /**
     * Both callbacks do nothing here, so calling them leaves every field unchanged.
     */
    public void finish() {
    }

    public void update(float scale) {
    }

    public int getProgress() {
        return this.progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public List<ProgressNodeValue> getValues() {
        return this.values;
    }

    /**
     * Stores the list by reference with no null check, so getValues afterwards returns exactly
     * this list, null included, and edits by the caller show through.
     */
    public void setValues(List<ProgressNodeValue> values) {
        this.values = values;
    }
}
