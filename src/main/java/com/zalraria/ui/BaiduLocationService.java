/*
 * Wraps a Baidu LocationClient. Constructing it starts location at once with the shared default
 * option from LocationService and passes each non-null fix to the caller's listener. onDestroy
 * stops the client and drops it, so an instance cannot be started again; create a new one instead.
 */
package com.zalraria.ui;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.zalraria.ui.service.LocationService;

/**
 * 页面内的一次定位：创建后即开始定位，结果交给 GetLocationListener，页面销毁时调用 onDestroy
 */
public class BaiduLocationService {

    public interface GetLocationListener {
        void onReceiveLocation(BDLocation location);
    }

    private LocationClient client;

    public BaiduLocationService(Context context, final GetLocationListener listener) {
        client = new LocationClient(context);
        client.setLocOption(LocationService.getDefaultLocationClientOption());
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // A null listener or a null location is dropped here, so callers never receive a
                // null fix.
                if (listener != null && location != null) {
                    listener.onReceiveLocation(location);
                }
            }
        });
        client.start();
        client.requestLocation();
    }

    public void onDestroy() {
        if (client != null) {
            if (client.isStarted()) {
                client.stop();
            }
            // Clearing the field makes a second onDestroy call a no-op.
            client = null;
        }
    }
}
