/*
 * Creates one Baidu LocationClient for the given context and configures it with
 * getDefaultLocationClientOption: high-accuracy mode with GPS on, bd09ll coordinates, addresses
 * requested and a scan span of 0.
 */
package com.zalraria.ui.service;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 应用级定位服务：持有一个按应用参数配置好的百度定位客户端
 */
public class LocationService {

    private final LocationClient client;

    public LocationService(Context context) {
        client = new LocationClient(context);
        client.setLocOption(getDefaultLocationClientOption());
    }

    public static LocationClientOption getDefaultLocationClientOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(0);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        return option;
    }
}
