/*
 * Stand-in for the Baidu Map SDK's MapView. It renders no map: it is a plain FrameLayout holding a
 * BaiduMap that records what is put on it. A shown info window's view becomes a child of this view,
 * so it is part of the screen like any other view.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private boolean zoomControlsShown = true;
    private boolean scaleControlShown = true;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    public void showScaleControl(boolean show) {
        scaleControlShown = show;
    }

    /** Nothing is rendered, so there is nothing to pause, resume or release. */
    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
