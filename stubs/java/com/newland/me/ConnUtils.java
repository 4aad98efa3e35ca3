/* Stand-in for the Newland ME SDK's ConnUtils: hands out the one shared DeviceManager. */
package com.newland.me;

public class ConnUtils {

	private static final DeviceManager DEVICE_MANAGER = new DeviceManager();

	public static DeviceManager getDeviceManager() {
		return DEVICE_MANAGER;
	}
}
