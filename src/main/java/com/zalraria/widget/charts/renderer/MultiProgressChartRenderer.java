/*
 * Draws a horizontal progress chart: a background rectangle, a line across its vertical middle
 * split at the current progress node into completed and incomplete colours, and one node per
 * value, drawn as a status drawable or a filled circle with optional top and bottom text.
 * initDataAttributes copies flags, sizes and colours from the data provider into fields and
 * paints. initDataMeasuremetns copies the computator's content rect and gives every node a
 * top-left location. draw reads those locations, so measurement must run before drawing. The
 * viewport is fixed at 0 to 100 on both axes.
 */
package com.zalraria.widget.charts.renderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.zalraria.widget.charts.model.MultiProgressChartData;
import com.zalraria.widget.charts.model.ProgressNodeValue;
import com.zalraria.widget.charts.provider.MultiProgressChartDataProvider;
import com.zalraria.widget.charts.util.Utils;
import com.zalraria.widget.charts.view.Chart;

import java.util.List;

public class MultiProgressChartRenderer extends AbstractChartRenderer {
	/**
	 * Used as the viewport extent on both axes.
	 */
	private static final float MAX_WIDTH_HEIGHT = 100f;
	private static final int DEFAULT_TOUCH_ADDITIONAL_DP = 8;
	private static final int DEFAULT_START_ROTATION = 45;

	/**
	 * Drawing area, refilled from the content rect on each measurement; draw uses its height and
	 * width for the line positions.
	 */
	private RectF orginCircleOval = new RectF();
	/**
	 * Horizontal inset in pixels of the first node, the last node and both line ends.
	 */
	private int padding = 80;
	private int rotation = DEFAULT_START_ROTATION;

	@SuppressWarnings("unused")
	private float circleFillRatio = 1.0f;

	@SuppressWarnings("unused")
	private int touchAdditional;

	private boolean showLabel = true;
	private boolean showTopLabel = false;
	private boolean showBottomLabel = false;
	private MultiProgressChartDataProvider dataProvider;
	/**
	 * Index of the node where the completed line ends; draw calls values.get(progress), so it must
	 * lie within 0 to size - 1.
	 */
	private int progress;
	private int nodeRadius;
	private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint complateLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint incomplateLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint complateNodePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint incomplateNodePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Shared by every label, so settings carry over between nodes; the typeface is only replaced
	 * when a node supplies one.
	 */
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint.FontMetricsInt textFontMetrics = new Paint.FontMetricsInt();

	public MultiProgressChartRenderer(Context context, Chart chart,
			MultiProgressChartDataProvider dataProvider) {
		super(context, chart);
		this.dataProvider = dataProvider;
		touchAdditional = Utils.dp2px(density, DEFAULT_TOUCH_ADDITIONAL_DP);
	}

	@Override
	public void initDataAttributes() {
		super.initDataAttributes();
		MultiProgressChartData data = dataProvider.getMultiProgressChartData();
		showLabel = data.isShowLabel();
		showTopLabel = data.isShowTopLabel();
		showBottomLabel = data.isShowBottomLabel();
		progress = data.getProgress();
		nodeRadius = data.getNodeRadius();
		backgroundPaint.setStyle(Paint.Style.FILL);
		backgroundPaint.setColor(data.getBackgroundColor());
		complateLinePaint.setStyle(Paint.Style.STROKE);
		complateLinePaint.setStrokeWidth(data.getStrokeWidth());
		complateLinePaint.setColor(data.getComplateLineColor());
		incomplateLinePaint.setStyle(Paint.Style.STROKE);
		incomplateLinePaint.setStrokeWidth(data.getStrokeWidth());
		incomplateLinePaint.setColor(data.getIncomplateLineColor());
		complateNodePaint.setStyle(Paint.Style.FILL);
		complateNodePaint.setColor(data.getComplateLineColor());
		incomplateNodePaint.setStyle(Paint.Style.FILL);
		incomplateNodePaint.setColor(data.getIncomplateLineColor());
	}

	@Override
	public void initDataMeasuremetns() {
		// The margin is always 0, so the content rect is passed on unchanged.
		this.chart.getChartComputator().setInternalMargin(
				calculateContentAreaMargin());
		Rect tempContentRectMinusAllMargins = this.chart.getChartComputator()
				.getContentRect();

		orginCircleOval.set(tempContentRectMinusAllMargins.left,
				tempContentRectMinusAllMargins.top,
				tempContentRectMinusAllMargins.right,
				tempContentRectMinusAllMargins.bottom);
		MultiProgressChartData data = dataProvider.getMultiProgressChartData();
		if (data != null) {
			List<ProgressNodeValue> values = data.getValues();
			int nodeCount = values.size();
			// Horizontal span between the paddings, e.g. a 560 wide rect with padding 80 gives
			// 400.
			float width = orginCircleOval.width() - 2 * padding;
			// Skips the first node's weight, so weights [5, 2, 3, 1] give a total
			// of 2 + 3 + 1 = 6.
			int totalWeight = 0;
			int nodeWeight = 0;
			for (int i = 1; i < values.size(); i++) {
				totalWeight += values.get(i).getWeight();
			}
			float height = orginCircleOval.height();
			float nodeSpace = width / (nodeCount - 1);
			// Running x for middle nodes, starting at the left padding.
			int x = padding;
			for (int i = 0; i < values.size(); i++) {
				ProgressNodeValue value = values.get(i);
				// Locations are the top-left of a 2 * nodeRadius box; y = height / 2 - nodeRadius
				// centres that box on the line.
				if (i == 0) {
					value.setLocation(new Point(padding, (int) height / 2
							- nodeRadius));
				} else if (i == values.size() - 1) {
					value.setLocation(new Point((int) width - 2 * nodeRadius
							+ padding, (int) height / 2 - nodeRadius));
				} else {
					// Middle nodes advance by their share of the total weight.
					nodeWeight = value.getWeight();
					// With width 400, totalWeight 8, weight 2 and nodeRadius 10, this is
					// 2 * 47.5 = 95, moving x from 80 to 175. Nodes are spread over the width
					// less one node's diameter, so the last node's location is reached exactly.
					int m = (int) (nodeWeight * ((width - 2 * nodeRadius) / totalWeight));
					x = x + m;
					value.setLocation(new Point(x, (int) height / 2
							- nodeRadius));
				}
			}

		}
		textPaint.setAntiAlias(true);
	}

	/**
	 * Always 0, so no extra internal margin is reserved.
	 */
	private int calculateContentAreaMargin() {
		return 0;
	}

	/**
	 * draw diagram.
	 */
	@Override
	public void draw(Canvas canvas) {
		MultiProgressChartData data = dataProvider.getMultiProgressChartData();

		List<ProgressNodeValue> values = data.getValues();

		canvas.drawRect(orginCircleOval.left, orginCircleOval.top,
				orginCircleOval.right, orginCircleOval.bottom,
				backgroundPaint);
		// Completed segment runs from the first node's centre (padding + nodeRadius) to the
		// progress node's centre.
		canvas.drawLine(nodeRadius + padding, orginCircleOval.height() / 2,
				values.get(progress).getLocation().x + nodeRadius,
				orginCircleOval.height() / 2, complateLinePaint);
		// Incomplete segment runs on to the last node's centre: 560 - 10 - 80 = 470, which is 460
		// + 10.
		canvas.drawLine(values.get(progress).getLocation().x + nodeRadius,
				orginCircleOval.height() / 2, orginCircleOval.width()
						- nodeRadius - padding, orginCircleOval.height() / 2,
				incomplateLinePaint);
		for (int i = 0; i < values.size(); i++) {
			ProgressNodeValue value = values.get(i);
			// Any status other than Completed, Incomplete or Success uses the fail drawable.
			Drawable drawable = data.getComplateStatusDrawable();
			if (value.getStatus() == ProgressNodeValue.NodeStatus.Completed) {
				drawable = data.getComplateStatusDrawable();
			} else if (value.getStatus() == ProgressNodeValue.NodeStatus.Incomplete) {
				drawable = data.getIncomplateStatusDrawable();
			} else if (value.getStatus() == ProgressNodeValue.NodeStatus.Success) {
				drawable = data.getSuccessStatusDrawable();
			} else {
				drawable = data.getFailStatusDrawable();
			}
			// A drawable fills the node box; without one, a circle is drawn at the box centre,
			// using the incomplete paint only for Incomplete nodes.
			if (drawable != null) {
				drawable.setBounds(value.getLocation().x,
						value.getLocation().y, value.getLocation().x
								+ nodeRadius * 2,
						value.getLocation().y + nodeRadius * 2);
				drawable.draw(canvas);
			} else {
				if (value.getStatus() == ProgressNodeValue.NodeStatus.Incomplete) {
					canvas.drawCircle(value.getLocation().x + nodeRadius,
							value.getLocation().y + nodeRadius, nodeRadius,
							incomplateNodePaint);
				} else {
					canvas.drawCircle(value.getLocation().x + nodeRadius,
							value.getLocation().y + nodeRadius, nodeRadius,
							complateNodePaint);
				}
			}
			if (value.getTopTextTypeface() != null) {
				textPaint.setTypeface(value.getTopTextTypeface());
			}
			// Draw label.
			if (showLabel) {
				// Half the text width minus the radius; subtracting it from x centres the text on
				// the node, e.g. width 60 and radius 10 give diff 20, so x 175 starts text at 155,
				// centred on 185.
				float diff = 0;
				if (showTopLabel) {
					if (value.getTopText() != null) {
						textPaint.setTextSize(Utils.sp2px(scaledDensity,
								value.getTopTextFontSize()));
						textPaint.setColor(value.getTopTextColor());
						textPaint.getFontMetricsInt(textFontMetrics);
						char[] valueText = value.getTopText().toCharArray();
						diff = textPaint.measureText(valueText, 0,
								valueText.length)
								/ 2 - nodeRadius;
						// Baseline is y / 2 + nodeRadius, e.g. y 140 and radius 10 give 80.
						canvas.drawText(valueText, 0, valueText.length,
								value.getLocation().x - diff, value
										.getLocation().y
										/ 2
										+ nodeRadius, textPaint);
					}
				}
				// Bottom text also needs showLabel, and sets its own size and colour.
				if (showBottomLabel) {
					if (value.getBottomText() != null) {
						textPaint.setTextSize(Utils.sp2px(scaledDensity,
								value.getBottomTextFontSize()));
						textPaint.setColor(value.getBottomTextColor());
						textPaint.getFontMetricsInt(textFontMetrics);
						char[] valueText = value.getBottomText().toCharArray();
						diff = textPaint.measureText(valueText, 0,
								valueText.length)
								/ 2 - nodeRadius;
						// Baseline is y * 2 - nodeRadius, e.g. y 140 and radius 10 give 270.
						canvas.drawText(valueText, 0, valueText.length,
								value.getLocation().x - diff, value
										.getLocation().y
										* 2 - nodeRadius, textPaint);
					}
				}
			}
		}
	}

	@Override
	public void initMaxViewport() {
		// With viewport calculation off, the computator keeps whatever viewport it already has.
		if (isViewportCalculationEnabled) {
			calculateMaxViewport();
			chart.getChartComputator().setMaxViewport(tempMaxViewport);
		}
	}

	private void calculateMaxViewport() {
		// Arguments are left, top, right, bottom, so top is 100 and bottom is 0.
		tempMaxViewport.set(0, MAX_WIDTH_HEIGHT, MAX_WIDTH_HEIGHT, 0);
	}

	@Override
	public boolean checkTouch(float touchX, float touchY) {
		// Ignores the coordinates and returns the current touched state.
		return isTouched();
	}

	public void setChartRotation(int rotation) {
		// Wraps into 0 to 359 for negative input too: -30 gives 330, 725 gives 5.
		this.rotation = (rotation % 360 + 360) % 360;
	}

	public int getChartRotation() {
		return rotation;
	}

	public void setCircleOval(RectF circleOval) {
		// Stores the given object itself, and the next measurement overwrites its bounds with set.
		this.orginCircleOval = circleOval;
	}

	public RectF getCircleOval() {
		return orginCircleOval;
	}

	private void normalizeVector(PointF point) {
		// A zero-length vector divides 0 by 0 and becomes NaN.
		float length = point.length();
		point.set(point.x / length, point.y / length);
	}

	private float pointToAngle(float x, float y, float centerX, float centerY) {
		// atan2(centerX - x, y - centerY) in degrees is moved into 0 to 360 before adding 90, so
		// results fall between 90 and 450; a point just right of centre gives -90, then 270, then
		// 360.
		double diffX = centerX - x;
		double diffY = y - centerY;
		double radian = Math.atan2(diffX, diffY);
		return ((float) Math.toDegrees(radian) + 360) % 360 + 90;
	}

	@Override
	public void drawUnclipped(Canvas canvas) {
	}

}
