/*
 * Sent as bytes through Util.HexToBin, so "0156" goes as 01 56.
 */
package com.elvotro.protol.android;

/**
 * 交易货币代码，如 0156
 */
public class TransationCurrencyCode {

	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
