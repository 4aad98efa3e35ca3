/*
 * Connects a reader over Bluetooth by loading a driver class by name in init and asking that
 * driver for a device in connect. init must run first, because connect uses the driver it creates.
 * Connection state is simply whether device is non-null, and every state change locks the
 * DRIVER_NAME string. A close event reports the isUserCanceled value stored by the most recent
 * connect or disConnect.
 */
package com.zalraria.device.controller;

import android.content.Context;
import android.os.Handler;

import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.DeviceDriver;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;
import com.zalraria.device.DeviceType;
import com.zalraria.device.annotation.ControllerAmnotation;
import com.zalraria.device.listener.DeviceListener;
import com.zalraria.device.resources.BluetoothDeviceContext;

@ControllerAmnotation(DeviceType.ME30)
public class ME30Controller extends AbstractNewlandDeviceController {
	private static final String DRIVER_NAME = "com.newland.me.MESeriesDriver";
	/**
	 * volatile, so a write made in connect or disConnect is visible to the close listener on
	 * whichever thread it runs.
	 */
	private volatile boolean isUserCanceled = false;

	@Override
	public void connect(final BluetoothDeviceContext devcie) {
		synchronized (DRIVER_NAME) {
			isUserCanceled = false;
			// The address taken from devcie builds the conn params. Any exception from
			// driver.connect goes to onConnectFailed.
			BlueToothV100ConnParams connParams = new BlueToothV100ConnParams(
					devcie.getAddress());

			try {
				device = driver.connect(context, connParams,
						new DeviceEventListener<ConnectionCloseEvent>() {
                            @Override
                            public Handler getUIHandler() {
                                return null;
                            }

                            @Override
							public void onEvent(
									ConnectionCloseEvent connectionCloseEvent,
                                    Handler handler) {
								if (deviceListener != null) {
									deviceListener
											.onConnectLost(
                                                    isUserCanceled,
													connectionCloseEvent
															.getException());
								}
							}

						});

				deviceListener.onConnectSuccess();
			} catch (Exception e) {
				deviceListener.onConnectFailed(e);
			}
		}
	}

	@Override
	public void disConnect(boolean isUserCanceled) {
		synchronized (DRIVER_NAME) {
			// When device is already null, nothing is destroyed and the flag is left unchanged,
			// but the base disConnect still runs.
			if (device != null) {
				this.isUserCanceled = isUserCanceled;
				device.destroy();
				this.device = null;
			}
		}

		super.disConnect(isUserCanceled);
	}

	@Override
	public void init(Context context, DeviceListener listener) {
		super.init(context, listener);
		try {
			// The driver is resolved reflectively. A missing class throws code 1000, and a failing
			// no-arg constructor throws 1001 with the cause attached.
			Class<?> driverClass = Class.forName(DRIVER_NAME);
			try {
				driver = (DeviceDriver) driverClass.newInstance();
			} catch (Exception e) {
				throw new DeviceRTException(1001, "failed to init driver:"
						+ driverClass.getName(), e);
			}
		} catch (ClassNotFoundException e) {
			throw new DeviceRTException(1000, DRIVER_NAME + " not found!");
		}
	}

	@Override
	public boolean isConnected() {
		synchronized (DRIVER_NAME) {
			// Checks only the reference, not whether the device is still alive.
			return device != null;
		}
	}
}
