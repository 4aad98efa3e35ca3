/* Stand-in for MPAndroidChart's BarData. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarData extends ChartData<IBarDataSet> {

    public BarData(List<String> xVals, List<IBarDataSet> dataSets) {
        super(xVals, dataSets);
    }

    public List<BarDataSet> getBarDataSets() {
        List<BarDataSet> sets = new ArrayList<>();
        for (IBarDataSet set : getDataSets()) {
            sets.add((BarDataSet) set);
        }
        return sets;
    }
}
