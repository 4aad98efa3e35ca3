/*
 * Holds the date string, which is sent to the reader as bytes by Util.HexToBin.
 */
package com.elvotro.protol.android;

/**
 * 交易日期 yyMMdd
 */
public class TransactionDateTime {

	private String dateTime;

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
}
