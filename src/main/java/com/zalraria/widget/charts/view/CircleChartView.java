/*
 * Draws a progress ring centred in the padded area: a full circle in the background colour, then a
 * clockwise arc for the progress, then the optional centre text. Sizes are recomputed on every
 * draw from the data and the view's size.
 */
package com.zalraria.widget.charts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.zalraria.widget.charts.model.CircleChartData;

/**
 * Progress ring: the full ring in the data's background colour, the progress part of it clockwise
 * from the top in the foreground colour, and the centre text when the data has labels.
 */
public class CircleChartView extends View {

    /**
     * Starts with defaults so the view can draw before setCircleChartData; onDraw needs it
     * non-null.
     */
    private CircleChartData data = new CircleChartData();
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleChartView(Context context) {
        super(context);
    }

    public CircleChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCircleChartData(CircleChartData data) {
        this.data = data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, data.getStrokeWidth(),
                getResources().getDisplayMetrics());
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        // A stroke is centred on its path, so insetting by half of it keeps the ring inside the
        // square; e.g. a 200x100 view with no padding and an 8px stroke gives size 100, left 50,
        // top 0 and the oval (54,4,146,96).
        oval.set(left + stroke / 2f, top + stroke / 2f, left + size - stroke / 2f, top + size - stroke / 2f);

        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(data.getBackgroundColor());
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(data.getForegroundColor());
        // Progress is clamped to 0..1 and swept clockwise from the top: 0.25 covers 90 degrees,
        // ending at the right.
        canvas.drawArc(oval, -90, 360 * Math.max(0f, Math.min(1f, data.getProgress())), false, ringPaint);

        if (data.hasLabels() && data.getCenterText() != null) {
            textPaint.setColor(data.getCenterTextColor());
            textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    data.getCenterTextFontSize(), getResources().getDisplayMetrics()));
            textPaint.setTextAlign(Paint.Align.CENTER);
            // Ascent is negative, so this puts the middle of the glyphs on the ring's centre.
            float baseline = oval.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(data.getCenterText(), oval.centerX(), baseline, textPaint);
        }
    }
}
