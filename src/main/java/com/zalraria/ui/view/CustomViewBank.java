/*
 * A View that takes the m callbacks for bank card capture. invalideView picks a guide rectangle by
 * orientation, and getRectByOrientation hands that stored rectangle back whatever orientation it
 * is asked for. A detection callback with true shows the h field of c.a().r() in a toast.
 */
package com.zalraria.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import exocr.bankcard.c;
import exocr.bankcard.i;
import exocr.bankcard.m;

public class CustomViewBank extends View implements m {
	public CustomViewBank(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomViewBank(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomViewBank(Context context){
		super(context);
	}
	private Rect guidRect;
	@Override
	public Rect getRectByOrientation(int orientation) {
		return this.guidRect;
	}
	private int mOrientation;
	@Override
	public void invalideView(int orientation) {
		Log.i("TAGA",orientation+"aaa");
		mOrientation = orientation;
		// Only orientations 1, 3 and 4 set a rectangle; any other value keeps the previous one,
		// which is null before the first match.
		switch(mOrientation){
		case 1:
			this.guidRect =  new Rect(100,50,950,649);
			break;
		case 3:
			this.guidRect =  new Rect(100,100,699,1050);
			break;
		case 4:
			this.guidRect =  new Rect(50,100,649,1050);
			break;
		}
	
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public void onBankCardDetected(boolean detected) {
		if (detected) 
		{
			i mBankCardInfo = c.a().r();	
			// Duration 1 is the value of Toast.LENGTH_LONG.
			Toast.makeText(getContext(), mBankCardInfo.h, 1).show();
		}
	}

	@Override
	public void onCameraDenied() {
	}

}
