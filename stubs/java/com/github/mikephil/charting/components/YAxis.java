/* Stand-in for MPAndroidChart's YAxis. */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    private float spaceTop = 10f;
    private int labelCount = 6;
    private boolean forceLabels;

    /** Space above the largest value, in percent of it. */
    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    public float getSpaceTop() {
        return spaceTop;
    }

    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public boolean isForceLabelsEnabled() {
        return forceLabels;
    }
}
