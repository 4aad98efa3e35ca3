/*
 * BlueManager reports through this interface. Scan end passes a null device, and a failed
 * connection may also pass null.
 */
package com.zenrebex.anf01.lib.inter;

import com.zenrebex.anf01.lib.bluetooth4.AFBleDevice;

/**
 * 蓝牙状态回调。scanDeviceState：1 发现设备，0 扫描结束；conDeviceState：1 已连接，0 连接失败，2 已断开
 */
public interface BlueStateListener {
	void scanDeviceState(int state, AFBleDevice device);

	void conDeviceState(int state, AFBleDevice device);

	void deviceNoConnect();
}
