/*
 * Value object for a reader found or connected. ConnectDevice fills it with the device name (or
 * the colon-free address), the MAC address and the SPP UUID string.
 */
package com.zaldalia.p27.lib.bluetooth4;

/**
 * 搜索或连接到的读卡器：名称、蓝牙地址和服务 UUID
 */
public class DcBleDevice {

	private String deviceName;
	private String address;
	private String uuid;

	public DcBleDevice(String deviceName, String address, String uuid) {
		this.deviceName = deviceName;
		this.address = address;
		this.uuid = uuid;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getAddress() {
		return address;
	}
}
