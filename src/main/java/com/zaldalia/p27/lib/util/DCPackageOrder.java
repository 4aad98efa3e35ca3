package com.zaldalia.p27.lib.util;

/**
 * 组装发往读卡器的指令帧和 PIN 明文块
 */
public class DCPackageOrder {

	/**
	 * 帧格式：head1 head2 lenH lenL | dir order0 order1 ssc data | etx lrc。
	 * 长度为 dir 到 data 末尾的字节数，lrc 为 lenH 到 etx 的异或值
	 */
	public static byte[] getLRCSendOrder(char head1, char head2, char dir, char order0, char order1, char ssc,
			byte[] data, char etx) {
		int dataLen = data == null ? 0 : data.length;
		int bodyLen = 4 + dataLen;
		byte[] order = new byte[bodyLen + 6];
		order[0] = (byte) head1;
		order[1] = (byte) head2;
		order[2] = (byte) (bodyLen >> 8);
		order[3] = (byte) bodyLen;
		order[4] = (byte) dir;
		order[5] = (byte) order0;
		order[6] = (byte) order1;
		order[7] = (byte) ssc;
		if (dataLen > 0) {
			System.arraycopy(data, 0, order, 8, dataLen);
		}
		order[bodyLen + 4] = (byte) etx;
		byte lrc = 0;
		for (int i = 2; i < bodyLen + 5; i++) {
			lrc ^= order[i];
		}
		order[bodyLen + 5] = lrc;
		return order;
	}

	/**
	 * 不带卡号的 PIN 块（ISO 9564 格式 0，卡号部分全 0）：0、PIN 长度、PIN，右补 F 到 16 位
	 */
	public static String getPinBlockNoPan(String pin) {
		StringBuilder block = new StringBuilder("0").append(Integer.toHexString(pin.length()).toUpperCase()).append(pin);
		while (block.length() < 16) {
			block.append('F');
		}
		return block.toString();
	}
}
