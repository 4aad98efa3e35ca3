/*
 * Callback for Bluetooth scan and connection progress. deviceNoConnect carries neither a state nor
 * a device.
 */
package com.zaldalia.p27.lib.inter;

import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;

/**
 * 蓝牙状态回调。scanDeviceState：1 发现设备，0 扫描结束；conDeviceState：1 已连接，0 连接失败，2 已断开
 */
public interface BlueStateListener {
	void scanDeviceState(int state, DcBleDevice device);

	void conDeviceState(int state, DcBleDevice device);

	void deviceNoConnect();
}
