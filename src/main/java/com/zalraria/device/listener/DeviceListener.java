/*
 * Callbacks reporting a device connection's failure, loss (critical or not) or success.
 */
package com.zalraria.device.listener;

public interface DeviceListener {
	void onConnectFailed(Throwable t);

	void onConnectLost(boolean isCritical,Throwable t);

	void onConnectSuccess();
}
