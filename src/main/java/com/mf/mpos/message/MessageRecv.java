/*
 * Wraps one raw reply buffer. A positive length means a frame was received; otherwise, the length
 * is an error code that MessageComm converts.
 */
package com.mf.mpos.message;

import com.mf.mpos.pub.CommEnum;

/**
 * 读卡器的一条应答（帧格式见 MessageSend）。length 为帧长度，不大于 0 时为 MessageComm 的错误码
 */
public class MessageRecv {

	private final byte[] buffer;
	private final int length;

	public MessageRecv(byte[] buffer, int length) {
		this.buffer = buffer;
		this.length = length;
	}

	public CommEnum.COMMRET getCommRet() {
		return length > 0 ? CommEnum.COMMRET.NOERROR : MessageComm.convertBluetoothCommErr(length);
	}

	/** 读卡器的执行结果，0 为成功 */
	public int getResult() {
		// The reader's result byte sits at offset 6; with no frame the result is -1.
		return length > 0 ? buffer[6] : -1;
	}

	/** 应答的数据部分 */
	public byte[] getData() {
		if (length < 10) {
			return new byte[0];
		}
		// The data is length minus 10 bytes starting at offset 8, e.g. length 14 gives
		// buffer[8..11]. Lengths under 10 give an empty array.
		byte[] data = new byte[length - 10];
		System.arraycopy(buffer, 8, data, 0, data.length);
		return data;
	}
}
