/*
 * Scrolls a container so a chosen view sits above the soft keyboard, using a global layout
 * listener on the root view.
 */
package com.zalraria.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘弹出时把指定控件推到键盘上方
 */
public class KeyWordUtils {

	/**
	 * @param activity  界面
	 * @param lyRootID  根布局 id
	 * @param vID       需要露出的控件 id（如登录按钮）
	 * @param svID      滚动的布局 id
	 */
	public static void pullKeywordTop(final Activity activity, final int lyRootID, final int vID,
			final int svID) {
		final View root = activity.findViewById(lyRootID);
		root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				root.getWindowVisibleDisplayFrame(r);
				int screenHeight = root.getRootView().getHeight();
				// 可见区域比屏幕矮四分之一以上时视为键盘已弹出
				if (screenHeight - r.bottom > screenHeight / 4) {
					View v = activity.findViewById(vID);
					int[] location = new int[2];
					v.getLocationOnScreen(location);
					// Distance by which the view's bottom edge lies below the visible frame; after
					// scrolling by it, the next layout pass gives zero or less and nothing more
					// scrolls.
					int offset = location[1] + v.getHeight() - r.bottom;
					if (offset > 0) {
						activity.findViewById(svID).scrollBy(0, offset);
					}
				}
			}
		});
	}
}
