/*
 * Stand-in for the Baidu location SDK's LocationClient. Locating needs a device (GPS, cell and
 * Wi-Fi) and Baidu's servers, which the JVM doesn't have, so the device's position is the one a
 * tester gives with setDeviceLocation (and takes away with clearDeviceLocation). start() and
 * requestLocation() locate: the fix goes to every registered listener on the main thread, and
 * again every scan span (1000 ms or more) while the client is started. With no position given,
 * no fix arrives.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static boolean deviceLocated;
    private static double deviceLatitude;
    private static double deviceLongitude;
    private static String deviceAddress;

    /** For tests: the device is at this position from now on; address may be null. */
    public static void setDeviceLocation(double latitude, double longitude, String address) {
        deviceLatitude = latitude;
        deviceLongitude = longitude;
        deviceAddress = address;
        deviceLocated = true;
    }

    /** For tests: the device has no fix from now on. */
    public static void clearDeviceLocation() {
        deviceLocated = false;
        deviceAddress = null;
    }

    private final Handler handler;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            locate();
        }
    };

    public LocationClient(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(locate);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(locate);
    }

    public boolean isStarted() {
        return started;
    }

    /** Locates now instead of at the next scan; does nothing while the client is stopped. */
    public void requestLocation() {
        if (started) {
            handler.removeCallbacks(locate);
            handler.post(locate);
        }
    }

    private void locate() {
        if (!started) {
            return;
        }
        if (deviceLocated) {
            BDLocation fix = new BDLocation(deviceLatitude, deviceLongitude,
                    option.needAddress ? deviceAddress : null);
            // A listener may stop the client or register another one while it is told.
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(fix);
            }
        }
        if (started && option.scanSpan >= 1000) {
            handler.postDelayed(locate, option.scanSpan);
        }
    }
}
