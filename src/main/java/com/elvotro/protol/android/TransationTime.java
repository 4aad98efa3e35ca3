/*
 * Sent through Util.HexToBin, so "123456" goes as bytes 12 34 56.
 */
package com.elvotro.protol.android;

/**
 * 交易时间 HHmmss
 */
public class TransationTime {

	private String time;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
