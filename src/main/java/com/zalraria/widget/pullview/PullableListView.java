/*
 * Lets a PullToRefreshLayout ask a ListView whether it is scrolled to the top or to the bottom, so
 * that a drag can pull the head or the foot into view. The caller can also turn pull-up off, for
 * example when there are no more rows to load.
 */
package com.zalraria.widget.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * ListView for a PullToRefreshLayout. Pull-down is possible at the top of the list, pull-up at its
 * bottom while setCanPullUp(true) says more rows can be loaded.
 */
public class PullableListView extends ListView implements Pullable {

    private boolean canPullUp = true;

    public PullableListView(Context context) {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * With false, canPullUp answers false at any scroll position.
     */
    public void setCanPullUp(boolean canPullUp) {
        this.canPullUp = canPullUp;
    }

    @Override
    public boolean canPullDown() {
        if (getCount() == 0) {
            return true;
        }
        View first = getChildAt(0);
        // An empty list counts as being at the top. Otherwise, row 0 must be the first child
        // shown, and its top edge must not have scrolled above the view.
        return getFirstVisiblePosition() == 0 && first != null && first.getTop() >= 0;
    }

    @Override
    public boolean canPullUp() {
        if (!canPullUp) {
            return false;
        }
        if (getCount() == 0) {
            return true;
        }
        // The last visible row is child index last minus first; for example, positions 20 to 27
        // give child 7. That row must be the final item, with its bottom edge inside the view.
        View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
        return getLastVisiblePosition() == getCount() - 1 && last != null
                && last.getBottom() <= getMeasuredHeight();
    }
}
