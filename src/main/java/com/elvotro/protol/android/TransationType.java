/*
 * Sent through Util.HexToBin, so "00" becomes one zero byte.
 */
package com.elvotro.protol.android;

/**
 * 交易类型，如 00 消费
 */
public class TransationType {

	private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
