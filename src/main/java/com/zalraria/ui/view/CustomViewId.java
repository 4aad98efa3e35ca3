/*
 * A View that takes the c callbacks for ID card capture. Each detection callback calls i.a().s(),
 * getRectByOrientation returns null, and the other callbacks, touch and drawing keep View defaults
 * or do nothing.
 */
package com.zalraria.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import exocr.a.c;
import exocr.idcard.i;

public class CustomViewId extends View implements c {
	public CustomViewId(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public CustomViewId(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}
	public CustomViewId(Context context){
		super(context);
		this.mContext = context;
	}
	private Context mContext;
	@Override
	public Rect getRectByOrientation(int orientation) {
		new Rect();
		return null;
	}

	@Override
	public void invalideView(int orientation) {
	}
	@Override
	public boolean onTouchEvent(MotionEvent event){
		return super.onTouchEvent(event);
	}
	@Override
	public void onCameraDenied() {
	}
	@Override
	public void onCardDetected(boolean detected) {
		// Runs on every detection callback, whether detected is true or false.
		i.a().s();
	}
	 @Override
	 public void onDraw(Canvas canvas) {
	  super.onDraw(canvas);
	 }

	
}
