/*
 * Stand-in for the Baidu Map SDK's SDKInitializer. The real one loads the map engine; the
 * stand-in map (MapView, BaiduMap) draws nothing and needs no engine, so there is nothing to load.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
