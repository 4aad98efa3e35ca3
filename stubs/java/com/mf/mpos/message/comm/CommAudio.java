/*
 * Stand-in for the MoreFun SDK's audio-jack link (CommAudio). Its audio modem is not rebuilt, so
 * no reader is reached through the jack: connect fails and nothing is sent or received.
 */
package com.mf.mpos.message.comm;

import android.content.Context;

public class CommAudio implements IComm {

	@Override
	public void init(Context context) {
	}

	@Override
	public boolean connect(String address) {
		return false;
	}

	@Override
	public boolean isConnected() {
		return false;
	}

	@Override
	public int available() {
		return 0;
	}

	@Override
	public int recv(byte[] buffer, int offset, int length) {
		return 0;
	}

	@Override
	public int send(byte[] buffer, int offset, int length) {
		return 0;
	}

	@Override
	public void clear() {
	}

	@Override
	public void disconnect() {
	}

	@Override
	public void destory() {
	}
}
