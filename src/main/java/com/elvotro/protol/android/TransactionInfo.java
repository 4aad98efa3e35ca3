/*
 * Groups the four string holders that statEmvSwiperI21 sends as TLV tags 7 to 10. It reads every
 * holder and converts each string with Util.HexToBin, so all four holders and their strings must
 * be set and contain only hex digits, or the swipe command throws.
 */
package com.elvotro.protol.android;

/**
 * 一笔交易送给读卡器的日期、时间、货币代码和交易类型
 */
public class TransactionInfo {

	private TransactionDateTime dateTime;
	private TransationTime time;
	private TransationCurrencyCode currencyCode;
	private TransationType type;

	public TransactionDateTime getDateTime() {
		return dateTime;
	}

	public void setDateTime(TransactionDateTime dateTime) {
		this.dateTime = dateTime;
	}

	public TransationTime getTime() {
		return time;
	}

	public void setTime(TransationTime time) {
		this.time = time;
	}

	public TransationCurrencyCode getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(TransationCurrencyCode currencyCode) {
		this.currencyCode = currencyCode;
	}

	public TransationType getType() {
		return type;
	}

	public void setType(TransationType type) {
		this.type = type;
	}
}
