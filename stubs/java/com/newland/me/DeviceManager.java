/*
 * Stand-in for the Newland ME SDK's DeviceManager: keeps the driver name, connection parameters
 * and close listener given to init, loads the driver class by that name on connect and keeps
 * the Device it returns. No driver ships with the stand-in; a reader is supplied as a class
 * under the driver name (e.g. com.newland.me.ME3xDriver) implementing DeviceDriver.
 */
package com.newland.me;

import android.content.Context;

import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceDriver;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;

public class DeviceManager {

	public enum DeviceConnState {
		IDLE, CONNECTING, CONNECTED
	}

	private Context context;
	private String driverName;
	private DeviceConnParams connParams;
	private DeviceEventListener<ConnectionCloseEvent> closeListener;
	private volatile Device device;
	private volatile DeviceConnState connState = DeviceConnState.IDLE;

	DeviceManager() {
	}

	public synchronized void init(Context context, String driverName, DeviceConnParams connParams,
			DeviceEventListener<ConnectionCloseEvent> closeListener) {
		this.context = context;
		this.driverName = driverName;
		this.connParams = connParams;
		this.closeListener = closeListener;
	}

	public synchronized void connect() {
		if (driverName == null) {
			throw new DeviceRTException(1002, "device manager not initialised");
		}
		connState = DeviceConnState.CONNECTING;
		try {
			DeviceDriver driver = (DeviceDriver) Class.forName(driverName).newInstance();
			device = driver.connect(context, connParams, closeListener);
		} catch (ClassNotFoundException e) {
			throw new DeviceRTException(1000, driverName + " not found!");
		} catch (InstantiationException | IllegalAccessException e) {
			throw new DeviceRTException(1001, "failed to init driver:" + driverName, e);
		} finally {
			connState = device != null ? DeviceConnState.CONNECTED : DeviceConnState.IDLE;
		}
	}

	public synchronized void disconnect() {
		Device current = device;
		device = null;
		connState = DeviceConnState.IDLE;
		if (current != null) {
			current.destroy();
		}
	}

	/**
	 * Disconnects and forgets what init was given.
	 */
	public synchronized void destroy() {
		disconnect();
		context = null;
		driverName = null;
		connParams = null;
		closeListener = null;
	}

	public Device getDevice() {
		return device;
	}

	public DeviceConnState getDeviceConnState() {
		return connState;
	}
}
