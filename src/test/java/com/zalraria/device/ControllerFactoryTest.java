/*
 * Checks that ControllerFactory returns the right controller class for every DeviceType, and that
 * each controller reports the type it was made for. The expected table is built by parsing each
 * code from 0 to 11 into a DeviceType, paired with the array entry at the same index. A null entry
 * means the factory must return null for that type. The factory needs a running Activity and a
 * listener, which the test supplies as a bare activity and a listener that does nothing.
 */
package com.zalraria.device;

import static org.junit.Assert.assertEquals;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** ControllerFactory gives each DeviceType its own controller; P92 has none. */
@RunWith(RobolectricTestRunner.class)
public class ControllerFactoryTest {

    @Test
    public void eachDeviceTypeGetsItsOwnController() {
        Map<DeviceType, Class<?>> expected = new HashMap<DeviceType, Class<?>>();
        // Positions are device codes passed to DeviceType.parse; index 6 expects no controller.
        Class<?>[] controllers = { ME11Controller.class, ME30Controller.class, P27Controller.class, M60A1Controller.class,
                M60A2Controller.class, M60B1Controller.class, null, BBPOSController.class, P8Controller.class,
                I21BController.class, AnfPOSController.class, AnfPOS_ShouShuaController.class };
        // Codes that parse to the same type would overwrite an earlier entry.
        for (int code = 0; code < controllers.length; code++) {
            expected.put(DeviceType.parse(code), controllers[code]);
        }
        // A real, set-up Activity, because the factory takes one when building a controller.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The callbacks do nothing; no connection is made in this test.
        DeviceListener listener = new DeviceListener() {
            public void onConnectFailed(Throwable t) {
            }

            public void onConnectLost(boolean isCritical, Throwable t) {
            }

            public void onConnectSuccess() {
            }
        };
        // Iterates every enum value, so a type not reached from codes 0 to 11 gets null from the
        // map and must also get no controller.
        for (DeviceType type : DeviceType.values()) {
            DeviceController controller = ControllerFactory.getController(type, activity, listener);
            // The type's name is the assertion message, so a failure names the device type.
            assertEquals(type.name(), expected.get(type), controller == null ? null : controller.getClass());
            if (controller != null) {
                assertEquals(type, controller.getDeviceType());
            }
        }
    }
}
