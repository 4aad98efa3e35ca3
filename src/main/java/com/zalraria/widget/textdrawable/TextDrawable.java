/*
 * Paints a filled rectangle or oval in one colour and draws a text string centred on it, using a
 * chosen typeface, colour and size. The builder collects the text settings, and buildRect or
 * buildRound copies them into a new drawable together with the shape, the text and the fill
 * colour. Changing the builder afterwards leaves drawables that are already built unchanged.
 */
package com.zalraria.widget.textdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.Shape;

/**
 * A rectangle or circle in one colour with a text centred on it, e.g. an icon-font glyph:
 * TextDrawable.builder().beginConfig().useFont(f).textColor(c).endConfig().buildRound(text, colour).
 */
public class TextDrawable extends ShapeDrawable {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;
    private final int fontSize;

    private TextDrawable(Builder builder, Shape shape, String text, int color) {
        super(shape);
        this.text = text;
        this.fontSize = builder.fontSize;
        getPaint().setColor(color);
        textPaint.setColor(builder.textColor);
        textPaint.setTypeface(builder.font);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        // The shape is painted first, in the fill colour, so the text lands on top of it.
        super.draw(canvas);
        Rect r = getBounds();
        // Without a font size the text fills half the height.
        textPaint.setTextSize(fontSize < 0 ? Math.min(r.width(), r.height()) / 2f : fontSize);
        // The baseline lies below the centre by half of (ascent + descent) taken negatively; for
        // example, an ascent of -30 and a descent of 8 give centre plus 11. This centres the glyph
        // box vertically.
        float baseline = r.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, r.exactCenterX(), baseline, textPaint);
    }

    public static class Builder {
        private Typeface font = Typeface.DEFAULT;
        private int textColor = Color.WHITE;
        /**
         * -1 means no size was set; draw then uses half the smaller side of the bounds, so 96 by
         * 64 gives 32.
         */
        private int fontSize = -1;

        private Builder() {
        }

        /**
         * beginConfig and endConfig return the same builder and change nothing; they only group
         * the chained calls.
         */
        public Builder beginConfig() {
            return this;
        }

        public Builder useFont(Typeface font) {
            this.font = font;
            return this;
        }

        public Builder textColor(int color) {
            this.textColor = color;
            return this;
        }

        /** In pixels. */
        public Builder fontSize(int size) {
            this.fontSize = size;
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        public TextDrawable buildRect(String text, int color) {
            return new TextDrawable(this, new RectShape(), text, color);
        }

        public TextDrawable buildRound(String text, int color) {
            return new TextDrawable(this, new OvalShape(), text, color);
        }
    }
}
