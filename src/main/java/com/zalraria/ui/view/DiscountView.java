/*
 * A transparent RelativeLayout that draws a coupon-style card: a white rounded rectangle with a
 * half-circle notch cut into each side edge at splitLineHeight and a row of small holes between
 * them, then a light grey outline that follows the same notches and holes. Holes are punched by
 * drawing with CLEAR mode inside an offscreen layer, so they show whatever lies beneath the view
 * instead of a colour.
 */
package com.zalraria.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class DiscountView extends RelativeLayout {

	Paint paintStroke;
	Paint paintFill;

	/**
	 * Y coordinate in pixels of the row of holes and the centre of both side notches.
	 */
	int splitLineHeight = 45;

	public DiscountView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		initView(context, attributeSet);
	}

	public DiscountView(Context context) {
		super(context);
		initView(context, null);
	}

	private void initView(Context context, AttributeSet attrs) {

		paintFill = new Paint();
		paintFill.setStyle(Paint.Style.FILL);
		paintFill.setAntiAlias(true);
		paintFill.setColor(Color.WHITE);
		paintStroke = new Paint();

		paintStroke.setStyle(Paint.Style.STROKE);
		paintStroke.setAntiAlias(true);
		paintStroke.setStrokeWidth(1);
		paintStroke.setColor(Color.LTGRAY);

		this.setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int cWidth = canvas.getWidth();
		int cHeight = canvas.getHeight();
		int partWidth = cWidth / 3;
		Rect rect = canvas.getClipBounds();

		int split = 20;

		// The offscreen layer keeps CLEAR erasing only what was drawn inside it; restore then
		// composites the result onto the canvas.
		canvas.saveLayer(0, 0, cWidth, cHeight, null,
				Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
						| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
						| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
						| Canvas.CLIP_TO_LAYER_SAVE_FLAG);

		RectF rectF = new RectF(rect.left, rect.top, rect.right, rect.bottom);
		canvas.drawRoundRect(rectF, 10, 10, paintFill);


		paintFill.setAlpha(255);
		paintFill.setXfermode(new PorterDuffXfermode(
				PorterDuff.Mode.CLEAR));

		// Radius 10 circles centred on the left and right edges leave half-circle notches.
		canvas.drawCircle(0, splitLineHeight, 10, paintFill);
		canvas.drawCircle(rect.right, splitLineHeight, 10, paintFill);

		// Holes start at x 20 and step 11px while x + 20 stays below the right edge: with right
		// 200 the last hole is at 174, because 185 + 20 is not below 200.
		while (split + 20 < rect.right) {
			canvas.drawCircle(split, splitLineHeight, 3, paintFill);
			split += 11;
		}
		paintFill.setXfermode(null);
		canvas.restore(); // 弹出记录的选项层，更新canvas内存

		// Second layer: the outline is drawn, then the notch interiors are cleared so the straight
		// side edges of the outline vanish there.
		canvas.saveLayer(0, 0, cWidth, cHeight, null,
				Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
						| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
						| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
						| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		canvas.drawRoundRect(rectF, 10, 10, paintStroke);

		paintFill.setAlpha(255);
		paintFill.setXfermode(new PorterDuffXfermode(
				PorterDuff.Mode.CLEAR));
	
		canvas.drawCircle(0, splitLineHeight, 10, paintFill);
		canvas.drawCircle(rect.right, splitLineHeight, 10, paintFill);
		paintFill.setXfermode(null);
		canvas.restore(); // 弹出记录的选项层，更新canvas内存

		// Drawn outside any layer, these grey circles trace the notch curves; the halves outside
		// the view are clipped.
		canvas.drawCircle(0, splitLineHeight, 10, paintStroke);
		canvas.drawCircle(rect.right, splitLineHeight, 10, paintStroke);

		split = 20;
		// Rings each punched hole in grey, with the same start, step and stop as the first loop.
		while (split + 20 < rect.right) {
			canvas.drawCircle(split, splitLineHeight, 3, paintStroke);
			split += 11;
		}
	}
}
