package com.zalraria.device.listener;

import com.zalraria.device.resources.BluetoothDeviceContext;

/**
 * 蓝牙设备查找监听
 * 
 * 
 */
public interface BluetoothDeviceSearchListener {
	// 当发现一个新设备
	void discoverDevice(BluetoothDeviceContext bluetoothDeviceContext);

	// 当搜索完成时
	void discoverComplete();
}
