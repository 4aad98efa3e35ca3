/*
 * Computes a message MAC. It packs the message with an 8-byte zero MAC, keeps either the first
 * 1000 bytes or all but the last 8, and passes those to the device controller.
 */
package com.zalraria.device.field;

import com.zalraria.core.protocol.message.Authentic;
import com.zalraria.device.controller.DeviceController;

public class Field_64 {
	/**
	 * 计算报文MAC
	 * 
	 * @param controller 设备控制器
	 * @param authentic 报文
	 * @return MAC，计算失败时为null
	 */
	public static byte[] getMsgAuthCode(DeviceController controller, Authentic authentic) {
		// Sets a zero MAC so the packed bytes include a fixed-length MAC slot.
		authentic.setMsgAuthCode(new byte[8]);
		byte[] allData = authentic.pack();
		byte[] p;
		// For example, a 1200-byte pack sends bytes 0–999, and a 300-byte pack sends bytes 0–291.
		if (allData.length > 1000) {
			p = new byte[1000];
			System.arraycopy(allData, 0, p, 0, p.length);
		} else {
			p = new byte[allData.length - 8];
			System.arraycopy(allData, 0, p, 0, p.length);
		}
		byte[] result = null;
		try {
			result = controller.calcMac(p);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
