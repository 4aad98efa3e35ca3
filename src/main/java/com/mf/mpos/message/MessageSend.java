/*
 * Builds one command frame for the card reader in a buffer the caller supplies. Every createPacket
 * call first advances the shared static ID, so each frame takes a new sequence value even when the
 * same instance is packed twice.
 */
package com.mf.mpos.message;

/**
 * 发往读卡器的一条指令。
 * 帧：'M' 'F'、长度 2 字节（十进制数字的 BCD，计指令到数据末尾）、指令 2 字节、结果 1 字节（发送时为 0）、
 * 包序号 1 字节、数据、ETX(03)、LRC（长度到 ETX 的异或值）。应答的包序号为发送的加一。
 */
public class MessageSend {

	/** 最近一包的序号；每包加 2，保持在 0x7E 以下，应答的序号（加一）仍是正的字节 */
	public static int ID = 0;

	private final int command;
	private final byte[] data;

	public MessageSend(int command, byte[] data) {
		this.command = command;
		this.data = data == null ? new byte[0] : data;
	}

	/**
	 * 把这条指令写进 buffer，返回帧长度
	 */
	public int createPacket(byte[] buffer) {
		// Starting from 0 the sequence runs 2, 4, … 0x7C, then (0x7C + 2) % 0x7E wraps it back to
		// 0, so only even values are sent.
		ID = (ID + 2) % 0x7E;
		// len counts the command (2), result (1), sequence (1) and data bytes. The buffer must
		// hold 10 + data.length bytes, or the writes below throw ArrayIndexOutOfBoundsException.
		int len = 4 + data.length;
		buffer[0] = 'M';
		buffer[1] = 'F';
		// Each pair of decimal digits is read as hex to get BCD. With 8 data bytes, len = 12: len
		// / 100 = 0 gives 0x00, and "12" parsed as hex gives 0x12.
		buffer[2] = (byte) Integer.parseInt(String.valueOf(len / 100), 16);
		buffer[3] = (byte) Integer.parseInt(String.valueOf(len % 100), 16);
		buffer[4] = (byte) (command >> 8);
		buffer[5] = (byte) command;
		buffer[6] = 0;
		buffer[7] = (byte) ID;
		System.arraycopy(data, 0, buffer, 8, data.length);
		buffer[8 + data.length] = 0x03;
		byte lrc = 0;
		for (int i = 2; i < 9 + data.length; i++) {
			lrc ^= buffer[i];
		}
		buffer[9 + data.length] = lrc;
		return 10 + data.length;
	}
}
