/*
 * A stage progress bar drawn straight onto the canvas. A base-coloured dot and label are drawn at
 * each stage value, placed in proportion to the last stage, with a 5px line behind them. White
 * dots, labels and line are then drawn over the stages that currentpoint has reached. MissionType
 * and status pick the base colour, and screen height picks the dot radius and text size.
 */
package com.zalraria.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.WindowManager;

public class MyView extends View {
	/**
	 * Defaults, replaced by the constructor's arguments.
	 */
	String[] stageText = { "0人", "10人", "30人", "60人", "100人以上" };
	int[] stages = { 0, 10, 30, 60, 100 };

	private int viewWidth = 686;// 画进度条的宽度L
	private int viewHeight = 100;// 控件的高度
	private int currentpoint = 50;// 当前已完成的数目
	private int offX = 40;// 每次 画line 横坐标起点值
	private int offtextX = 20;// 每次画文本，再其画点的基础上，横坐标的偏移值
	Context context = null;
	int width = 0;
	int height = 0;
	String MissionType;
	String status;

	public MyView(Context context, String[] stageText, int[] stages,
			int currentpoint, String MissionType, String status) {
		super(context);
		this.stageText = stageText;
		this.MissionType = MissionType;
		this.status = status;
		this.stages = stages;
		this.context = context;
		this.currentpoint = currentpoint;
		// The context must be an Activity or the cast throws; the display size is read once here,
		// not on later draws.
		WindowManager wm = ((Activity) context).getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The bar spans the view width minus 120px and starts at offX, 40px in.
		viewWidth = this.getWidth() - 120;
		Paint p = new Paint();// 建立画笔
		// 先画暗的进度条
		if (MissionType.equals("1")) {
			p.setColor(Color.parseColor("#7195ED"));// 设置颜色
			if (status.equals("0") || status.equals("5") || status.equals("6")) {
				p.setColor(Color.parseColor("#D6D6D6"));// 设置颜色
			}
		} else if (MissionType.equals("4")) {
			p.setColor(Color.parseColor("#65B874"));// 设置颜色
			if (status.equals("0") || status.equals("5") || status.equals("6")) {
				p.setColor(Color.parseColor("#D6D6D6"));// 设置颜色
			}
		} else {
			p.setColor(Color.parseColor("#D6D6D6"));// 设置颜色
		}

		for (int i = 0; i < stages.length; i++) {
			// Position as a fraction of the last stage: stages 0 to 100 on a 600px bar put stage
			// 30 at 180, so its dot is at x 220.
			float tmp = (float) stages[i] / stages[stages.length - 1] * viewWidth;
			p.setAntiAlias(true);// 设置画笔锯齿
			canvas.drawCircle(offX + tmp, 40, paintCircleRadius(), p);// 画点
			p.setTextSize(paintSize());// 设置文本大小

			// Other labels start 20px left of their dot; the last one starts 60px left, pulling it
			// back from the bar's right end.
			if (i == stages.length - 1) {
				canvas.drawText(stageText[i], tmp - 20, 80, p);
			} else {
				canvas.drawText(stageText[i], tmp + offtextX, 80, p);// 画文本
			}
		}

		p.setStrokeWidth(5);
		canvas.drawLine(40, 40, viewWidth + offX, 40, p);
		p.setColor(Color.WHITE);// 设置颜色

		// 画亮的进度条

		for (int i = 0; i < stages.length; i++) {
			// 画点
			if (stages[i] <= currentpoint) {
				// Only stages at or below currentpoint are redrawn in white.
				float tmp = (float) stages[i] / stages[stages.length - 1]
						* viewWidth;// 计算点的位置,即已经画出的line的末点位置
				p.setAntiAlias(true);// 设置画笔锯齿
				canvas.drawCircle(offX + tmp, 40, paintCircleRadius(), p);// 画点
				p.setTextSize(paintSize());// 设置文本大小

				if (i == stages.length - 1) {
					canvas.drawText(stageText[i], tmp - 20, 80, p);
				} else {
					canvas.drawText(stageText[i], tmp + offtextX, 80, p);// 画文本
				}
			}

		}

		p.setStrokeWidth(5);

		// 画line
		if (currentpoint > stages[stages.length - 1]) {
			canvas.drawLine(40, 40, viewWidth + offX, 40, p);
		} else {
			canvas.drawLine(40, 40, (float) currentpoint
					/ stages[stages.length - 1] * viewWidth + offX, 40, p);
		}

	}

	public int paintCircleRadius() {
		// Screens up to 960px tall get the smaller dot radius and, in paintSize, the smaller text.
		if (height <= 960) {
			return 5;
		} else {
			return 10;
		}
	}

	public int paintSize() {
		if (height <= 960) {
			return 15;
		} else {
			return 30;
		}

	}

	public void setdata() {
		this.stageText = stageText;
		this.stages = stages;
	}

}
