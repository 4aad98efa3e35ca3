package com.zalraria.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.zalraria.widget.pullview.Pullable;

/**
 * Vertical scroller for a PullToRefreshLayout that can leave a gesture to a child: while a child
 * (a slide show, a pager) has asked for it with setAllowChildTouchEvent(true), this view does not
 * take the drag over. Pull-up is possible at the bottom while setCanPullUp(true) says more can be
 * loaded.
 */
public class VerticalScrollView extends ScrollView implements Pullable {

    private boolean allowChildTouchEvent = false;
    private boolean canPullUp = true;

    public VerticalScrollView(Context context) {
        super(context);
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAllowChildTouchEvent(boolean allowChildTouchEvent) {
        this.allowChildTouchEvent = allowChildTouchEvent;
    }

    public void setCanPullUp(boolean canPullUp) {
        this.canPullUp = canPullUp;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (allowChildTouchEvent) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean canPullDown() {
        return getScrollY() <= 0;
    }

    @Override
    public boolean canPullUp() {
        return canPullUp && (getChildCount() == 0
                || getScrollY() + getMeasuredHeight() >= getChildAt(0).getMeasuredHeight());
    }
}
