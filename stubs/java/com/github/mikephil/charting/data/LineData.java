/* Stand-in for MPAndroidChart's LineData. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineData extends ChartData<ILineDataSet> {

    public LineData(List<String> xVals, List<ILineDataSet> dataSets) {
        super(xVals, dataSets);
    }

    public List<LineDataSet> getLineDataSets() {
        List<LineDataSet> sets = new ArrayList<>();
        for (ILineDataSet set : getDataSets()) {
            sets.add((LineDataSet) set);
        }
        return sets;
    }
}
