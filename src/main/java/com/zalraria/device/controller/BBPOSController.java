package com.zalraria.device.controller;

import com.zalraria.device.DeviceType;
import com.zalraria.device.annotation.ControllerAmnotation;

/**
 * BBPOS 读卡器，设备操作同 AbstractWisePadDeviceController，均无需实现
 */
@ControllerAmnotation(DeviceType.BBPOS)
public class BBPOSController extends AbstractWisePadDeviceController {

	@Override
	public byte[] calcMac(byte[] data) {
		// 无需实现
		return null;
	}

	@Override
	public void disConnect(boolean isUserCanceled) {
		// 无需实现
	}

	@Override
	public void secondIssuance(String respCode, byte[] icData) {
		// 无需实现
	}
}
