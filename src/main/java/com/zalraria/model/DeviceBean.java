/*
 * Holds one bound device, identified only by its serial number.
 */
package com.zalraria.model;

/**
 * 已绑定的设备
 */
public class DeviceBean {

	private String serialNo; // 设备序列号

	public String getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}
}
