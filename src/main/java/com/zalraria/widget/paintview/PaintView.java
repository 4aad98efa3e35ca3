/*
 * Records finger strokes: the stroke in progress lives in path and is drawn over cacheBitmap in
 * onDraw, and on finger up it is painted into the bitmap through cacheCanvas and reset.
 * onSizeChanged creates that bitmap; clear() wipes it and the counters and tells the listener.
 */
package com.zalraria.widget.paintview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * Signature pad: black strokes on white, drawn with the finger. It counts the touch points and the
 * strokes, and keeps the drawing in a bitmap the size of the view.
 */
public class PaintView extends View {

    /** Told when the pad is cleared and when a stroke starts on an empty pad. */
    public interface PaintEvent {
        void paintClear();

        void paintStart();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;
    private PaintEvent paintEvent;
    private int paintCount = 0;
    private int strokeCount = 0;
    /**
     * Previous touch point; ACTION_MOVE uses it as the curve's control point.
     */
    private float lastX, lastY;

    public PaintView(Context context) {
        super(context);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setPaintEvent(PaintEvent paintEvent) {
        this.paintEvent = paintEvent;
    }

    /** Touch points recorded since the last clear. */
    public int getPaintCount() {
        return paintCount;
    }

    /** Strokes (finger down to finger up) since the last clear. */
    public int getStrokeCount() {
        return strokeCount;
    }

    /** The drawing, white where nothing is drawn. */
    public Bitmap getCachebBitmap() {
        // The live bitmap itself, not a copy, and null until the view first gets a positive size.
        return cacheBitmap;
    }

    public void clear() {
        if (cacheCanvas != null) {
            cacheCanvas.drawColor(Color.WHITE);
        }
        path.reset();
        paintCount = 0;
        strokeCount = 0;
        invalidate();
        if (paintEvent != null) {
            paintEvent.paintClear();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bitmap.createBitmap rejects a zero or negative size, so the old bitmap is kept until a
        // real size arrives.
        if (w <= 0 || h <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // Keeps the existing drawing across a resize, pinned at the top-left; shrinking crops the
        // right and bottom.
        if (cacheBitmap != null) {
            canvas.drawBitmap(cacheBitmap, 0, 0, null);
        }
        cacheBitmap = bitmap;
        cacheCanvas = canvas;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cacheBitmap != null) {
            canvas.drawBitmap(cacheBitmap, 0, 0, null);
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // strokeCount is zero only after creation or clear(), so paintStart fires once per
                // fresh pad.
                if (strokeCount == 0 && paintEvent != null) {
                    paintEvent.paintStart();
                }
                strokeCount++;
                paintCount++;
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                paintCount++;
                // Smooths the stroke: the previous point is the control point and the curve ends
                // at the midpoint, e.g. last (10,10) and now (20,30) give control (10,10) and end
                // (15,20).
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                break;
            case MotionEvent.ACTION_UP:
                // Joins the last midpoint to the lift-off point, burns the stroke into the bitmap
                // and empties the path so onDraw does not draw it twice.
                path.lineTo(x, y);
                if (cacheCanvas != null) {
                    cacheCanvas.drawPath(path, paint);
                }
                path.reset();
                break;
            default:
                // Other actions are not consumed and leave lastX, lastY and the path untouched.
                return false;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }
}
