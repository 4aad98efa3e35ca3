/*
 * Tells a PullToRefreshLayout whether a ScrollView is scrolled to its top or to its bottom.
 */
package com.zalraria.widget.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView for a PullToRefreshLayout: pull-down at the top of its content, pull-up at the bottom.
 */
public class PullableScrollView extends ScrollView implements Pullable {

    public PullableScrollView(Context context) {
        super(context);
    }

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canPullDown() {
        return getScrollY() <= 0;
    }

    @Override
    public boolean canPullUp() {
        // With no child, pull-up is always allowed. Otherwise the visible bottom must reach the
        // child's height; for example, scrollY 500 plus a height of 1000 reaches a 1500-high
        // child.
        return getChildCount() == 0
                || getScrollY() + getMeasuredHeight() >= getChildAt(0).getMeasuredHeight();
    }
}
