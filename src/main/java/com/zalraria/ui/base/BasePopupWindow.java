package com.zalraria.ui.base;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Focusable popup built around a content view. The constructor runs initViews, initEvents and init
 * in that order, so subclasses find their views, attach listeners, then set the first state.
 */
public abstract class BasePopupWindow extends PopupWindow {

	public BasePopupWindow(View contentView, int width, int height) {
		super(contentView, width, height, true);
		// A background lets a touch outside the content or the back key close the popup.
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
		initViews();
		initEvents();
		init();
	}

	public abstract void initViews();

	public abstract void initEvents();

	public abstract void init();

	public View findViewById(int id) {
		return getContentView().findViewById(id);
	}

	/**
	 * Shows the popup at the top of the window that holds parent, centred horizontally.
	 */
	public void showViewTopCenter(View parent) {
		showAtLocation(parent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
}
