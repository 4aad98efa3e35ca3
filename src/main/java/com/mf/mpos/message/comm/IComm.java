/*
 * Byte channel to the card reader, implemented over Bluetooth and over audio. Call init, then
 * connect, poll available and recv, write with send, then disconnect or destory.
 */
package com.mf.mpos.message.comm;

import android.content.Context;

/**
 * 与读卡器之间的字节通道（蓝牙或音频）
 */
public interface IComm {
	void init(Context context);

	/**
	 * The Bluetooth transport takes a MAC address here; the audio transport ignores the argument.
	 */
	boolean connect(String address);

	boolean isConnected();

	/** 已收到、可立即读出的字节数 */
	int available();

	/** 读出至多 length 个已收到的字节，不等待；返回读到的字节数 */
	int recv(byte[] buffer, int offset, int length);

	/** 返回写出的字节数 */
	int send(byte[] buffer, int offset, int length);

	/** 丢弃已收到未读的字节 */
	void clear();

	void disconnect();

	void destory();
}
