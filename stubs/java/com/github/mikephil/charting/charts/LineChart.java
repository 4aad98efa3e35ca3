/* Stand-in for MPAndroidChart's LineChart: draws each data set as a line with its circles. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * Draws only the lines and filled circles here, where MPAndroidChart also draws axes, legend and
 * values.
 */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (LineDataSet set : data.getLineDataSets()) {
            Entry previous = null;
            for (Entry e : set.getEntries()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(set.getColor());
                paint.setStrokeWidth(set.getLineWidth());
                if (previous != null) {
                    canvas.drawLine(xPixel(previous.getXIndex()), yPixel(previous.getVal()),
                            xPixel(e.getXIndex()), yPixel(e.getVal()), paint);
                }
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getCircleColor());
                // circleColorHole is ignored here, while MPAndroidChart by default draws a hole of
                // that colour in each circle.
                canvas.drawCircle(xPixel(e.getXIndex()), yPixel(e.getVal()), set.getCircleRadius(), paint);
                previous = e;
            }
        }
    }
}
