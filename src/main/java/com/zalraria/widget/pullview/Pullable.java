package com.zalraria.widget.pullview;

/**
 * Content of a PullToRefreshLayout: tells whether a drag may pull the head (top reached) or the foot
 * (bottom reached) into view.
 */
public interface Pullable {

    boolean canPullDown();

    boolean canPullUp();
}
