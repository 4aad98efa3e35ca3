/* Stand-in for MPAndroidChart's BarChart: draws each entry as a bar in its data set's colours. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/**
 * Draws only the bars here, where MPAndroidChart also draws axes, grid, legend and value labels.
 */
public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        int slots = Math.max(1, data.getXValCount());
        float slot = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) slots;
        paint.setStyle(Paint.Style.FILL);
        for (BarDataSet set : data.getBarDataSets()) {
            float half = slot * (1f - set.getBarSpacePercent() / 100f) / 2f;
            int i = 0;
            for (BarEntry e : set.getEntries()) {
                paint.setColor(set.getColor(i++));
                float x = xPixel(e.getXIndex());
                canvas.drawRect(x - half, yPixel(e.getVal()), x + half, yPixel(yMin()), paint);
            }
        }
    }
}
