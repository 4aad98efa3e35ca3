/*
 * Immutable pair of a reader's display name and Bluetooth address; BlueManager creates one for
 * each reader it finds or connects.
 */
package com.zenrebex.anf01.lib.bluetooth4;

/**
 * 搜索或连接到的安付读卡器：名称和蓝牙地址
 */
public class AFBleDevice {

	private String deviceName;
	private String address;

	public AFBleDevice(String deviceName, String address) {
		this.deviceName = deviceName;
		this.address = address;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getAddress() {
		return address;
	}
}
