/*
 * Describes one node of a progress chart: its name, status and weight, the text above and below it
 * with each text's color, size and typeface, and a screen location. Every constructor sets both
 * text colors to the same value, both sizes to 12 and weight to 1, then applies its own arguments.
 * The five-argument form overrides the weight. The location Point is created lazily and handed out
 * by reference, so a caller can position the node by mutating it.
 */
package com.zalraria.widget.charts.model;

import android.graphics.Point;
import android.graphics.Typeface;

public class ProgressNodeValue {

    /**
     * The constructors assign the literal 12 rather than these constants, so changing a constant
     * alone leaves the defaults unchanged.
     */
    public static final int DEFAULT_TOP_TEXT_SIZE_SP = 12;
    public static final int DEFAULT_BOTTOM_TEXT_SIZE_SP = 12;
    private String name;
    /**
     * Defaults to 1; nothing here bounds it, so zero or negative weights are stored as given.
     */
    private int weight;
    private String topText;
    private int topTextColor;
    private int topTextFontSize;
    /**
     * Both typefaces start null and are never defaulted here, so readers must allow for null.
     */
    private Typeface topTextTypeface;
    private String bottomText;
    private int bottomTextColor;
    private int bottomTextFontSize;
    private Typeface bottomTextTypeface;
    private ProgressNodeValue.NodeStatus status;
    private Point location;

    public ProgressNodeValue(String name, ProgressNodeValue.NodeStatus status) {
        this.topTextColor = -16777216;
        this.topTextFontSize = 12;
        this.bottomTextColor = -16777216;
        this.bottomTextFontSize = 12;
        this.weight = 1;
        this.name = name;
        this.status = status;
    }

    public ProgressNodeValue(String name, ProgressNodeValue.NodeStatus status, String topText, String bottomText) {
        this.topTextColor = -16777216;
        this.topTextFontSize = 12;
        this.bottomTextColor = -16777216;
        this.bottomTextFontSize = 12;
        this.weight = 1;
        this.name = name;
        this.status = status;
        this.topText = topText;
        this.bottomText = bottomText;
    }

    /**
     * Assigns weight 1 first and then the argument, so the argument always wins.
     */
    public ProgressNodeValue(String name, ProgressNodeValue.NodeStatus status, String topText, String bottomText, int weight) {
        this.topTextColor = -16777216;
        this.topTextFontSize = 12;
        this.bottomTextColor = -16777216;
        this.bottomTextFontSize = 12;
        this.weight = 1;
        this.name = name;
        this.status = status;
        this.topText = topText;
        this.bottomText = bottomText;
        this.weight = weight;
    }

    public int getWeight() {
        return this.weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ProgressNodeValue.NodeStatus getStatus() {
        return this.status;
    }

    public void setStatus(ProgressNodeValue.NodeStatus status) {
        this.status = status;
    }

    public String getTopText() {
        return this.topText;
    }

    public void setTopText(String text) {
        this.topText = text;
    }

    public int getTopTextColor() {
        return this.topTextColor;
    }

    public void setTopTextColor(int topTextColor) {
        this.topTextColor = topTextColor;
    }

    public int getTopTextFontSize() {
        return this.topTextFontSize;
    }

    public void setTopTextFontSize(int topTextFontSize) {
        this.topTextFontSize = topTextFontSize;
    }

    public Typeface getTopTextTypeface() {
        return this.topTextTypeface;
    }

    public void setTopTextTypeface(Typeface topTextTypeface) {
        this.topTextTypeface = topTextTypeface;
    }

    public String getBottomText() {
        return this.bottomText;
    }

    public void setBottomText(String text) {
        this.bottomText = text;
    }

    public int getBottomTextColor() {
        return this.bottomTextColor;
    }

    public void setBottomTextColor(int bottomTextColor) {
        this.bottomTextColor = bottomTextColor;
    }

    public int getBottomTextFontSize() {
        return this.bottomTextFontSize;
    }

    public void setBottomTextFontSize(int bottomTextFontSize) {
        this.bottomTextFontSize = bottomTextFontSize;
    }

    public Typeface getBottomTextTypeface() {
        return this.bottomTextTypeface;
    }

    public void setBottomTextTypeface(Typeface bottomTextTypeface) {
        this.bottomTextTypeface = bottomTextTypeface;
    }

    /**
     * Creates a Point at 0, 0 on the first call and returns that same object afterwards, so
     * changes made through the returned Point persist on this node.
     */
    public Point getLocation() {
        if (this.location == null) {
            this.location = new Point(0, 0);
        }

        return this.location;
    }

    /**
     * Replaces the stored Point; passing null makes the next getLocation create a fresh 0, 0 Point
     * again.
     */
    public void setLocation(Point location) {
        this.location = location;
    }

    /**
     * Four node states in declared order Incomplete, Completed, Success, Fail; their ordinals
     * follow that order.
     */
    public static enum NodeStatus {

        Incomplete,
        Completed,
        Success,
        Fail;

        private NodeStatus() {
        }
    }
}
