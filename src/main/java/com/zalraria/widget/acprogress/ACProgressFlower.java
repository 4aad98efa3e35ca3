/*
 * Draws a spinner dialog with an 80 dp square content view. The Builder collects the context and
 * the background colour and opacity. The constructor passes them to a FlowerView, which animates
 * itself with a Runnable posted while it is attached.
 */
package com.zalraria.widget.acprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;

import com.zalraria.oemtwo.R;

/**
 * Modal busy indicator: a rounded square with a ring of petals whose bright petal steps round
 * while the dialog shows. Built with ACProgressFlower.Builder.
 */
public class ACProgressFlower extends android.app.Dialog {

    private static final int PETAL_COUNT = 12;
    /**
     * Integer division gives 83 ms per step, so one lap of twelve petals takes about a second.
     */
    private static final long FRAME_TIME = 1000 / PETAL_COUNT;

    private final FlowerView flowerView;

    private ACProgressFlower(Builder builder) {
        super(builder.context, R.style.ACPLDialog);
        flowerView = new FlowerView(builder.context, builder.bgColor, builder.bgAlpha);
        // 80 dp converted to pixels, for example 160 px at density 2.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
                builder.context.getResources().getDisplayMetrics());
        setContentView(flowerView, new android.view.ViewGroup.LayoutParams(size, size));
    }

    public static class Builder {
        private Context context;
        private int bgColor = Color.BLACK;
        private float bgAlpha = 0.5f;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder bgColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        /** Opacity of the background, 0..1. */
        public Builder bgAlpha(float bgAlpha) {
            this.bgAlpha = bgAlpha;
            return this;
        }

        public ACProgressFlower build() {
            return new ACProgressFlower(this);
        }
    }

    private static class FlowerView extends View {
        private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint petalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();
        /**
         * Index of the fully opaque petal, kept in 0..11 by the modulo in step.
         */
        private int brightPetal = 0;

        private final Runnable step = new Runnable() {
            @Override
            public void run() {
                brightPetal = (brightPetal + 1) % PETAL_COUNT;
                invalidate();
                // Reposts itself, so the loop runs until removeCallbacks in onDetachedFromWindow.
                postDelayed(this, FRAME_TIME);
            }
        };

        FlowerView(Context context, int bgColor, float bgAlpha) {
            super(context);
            bgPaint.setColor(bgColor);
            // setAlpha must follow setColor, which replaces the alpha channel; an opacity of 0.5
            // becomes 127.
            bgPaint.setAlpha((int) (bgAlpha * 255));
            petalPaint.setStyle(Paint.Style.STROKE);
            petalPaint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // Starting on attach and stopping on detach ties the animation to the dialog being on
            // screen.
            postDelayed(step, FRAME_TIME);
        }

        @Override
        protected void onDetachedFromWindow() {
            removeCallbacks(step);
            super.onDetachedFromWindow();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float size = Math.min(getWidth(), getHeight());
            rect.set(0, 0, size, size);
            // The corner radius is an eighth of the side, for example 20 px for a 160 px view.
            canvas.drawRoundRect(rect, size / 8f, size / 8f, bgPaint);
            float center = size / 2f;
            petalPaint.setStrokeWidth(size / 20f);
            for (int i = 0; i < PETAL_COUNT; i++) {
                // The bright petal is white, the ones behind it fade out.
                int age = (brightPetal - i + PETAL_COUNT) % PETAL_COUNT;
                // age counts how many steps a petal lags the bright one; adding PETAL_COUNT keeps
                // the modulo non-negative, so with brightPetal 0 petal 1 gets age 11. setColor
                // resets the alpha, so it comes before setAlpha here too.
                petalPaint.setColor(Color.WHITE);
                // Alpha falls from 255 at age 0 to 255 - 11*180/12 = 90 at age 11, so no petal
                // disappears completely.
                petalPaint.setAlpha(255 - age * 180 / PETAL_COUNT);
                canvas.save();
                // Each petal is rotated 30 degrees past the previous one about the centre.
                canvas.rotate(i * 360f / PETAL_COUNT, center, center);
                // A radial stroke from 20% to 35% of the side, measured down from the top edge.
                canvas.drawLine(center, size * 0.2f, center, size * 0.35f, petalPaint);
                canvas.restore();
            }
        }
    }
}
