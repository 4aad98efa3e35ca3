/*
 * Keeps one shared DeviceController per DeviceType, registered once in a static block, and hands
 * it out on request after initialising it with the caller's Activity and listener. Because the
 * same instance is returned every time, each getController call re-runs init on it, and earlier
 * callers share the resulting state.
 */
package com.zalraria.device;

import android.app.Activity;

import com.zalraria.device.controller.AnfPOSController;
import com.zalraria.device.controller.AnfPOS_ShouShuaController;
import com.zalraria.device.controller.BBPOSController;
import com.zalraria.device.controller.DeviceController;
import com.zalraria.device.controller.I21BController;
import com.zalraria.device.controller.M60A1Controller;
import com.zalraria.device.controller.M60A2Controller;
import com.zalraria.device.controller.M60B1Controller;
import com.zalraria.device.controller.ME11Controller;
import com.zalraria.device.controller.ME30Controller;
import com.zalraria.device.controller.P27Controller;
import com.zalraria.device.controller.P8Controller;
import com.zalraria.device.listener.DeviceListener;

import java.util.HashMap;
import java.util.Map;

public class ControllerFactory {

    /**
     * Populated in the static initialiser, which runs before any getController call.
     */
    protected static Map<DeviceType, DeviceController> controllers;

    static {
        controllers = new HashMap<DeviceType, DeviceController>();

        addController(new M60A1Controller());
        addController(new M60A2Controller());
        addController(new M60B1Controller());
        addController(new ME11Controller());
        addController(new ME30Controller());

        addController(new P27Controller());
        addController(new P8Controller());
        addController(new BBPOSController());
        addController(new I21BController());
        addController(new AnfPOSController());
        addController(new AnfPOS_ShouShuaController());
    }

    /**
     * Keyed by the controller's own getDeviceType, so a later controller reporting the same type
     * replaces the earlier one.
     */
    static void addController(DeviceController controller) {
        controllers.put(controller.getDeviceType(), controller);
    }

    public static DeviceController getController(DeviceType deviceType, Activity context,
                                                 DeviceListener listener) {
        // A type that no registered controller reports returns null, and nothing is initialised.
        DeviceController controller = controllers.get(deviceType);
        if (controller != null) {
            controller.init(context, listener);
        }
        return controller;
    }
}
