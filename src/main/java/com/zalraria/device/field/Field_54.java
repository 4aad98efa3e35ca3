/*
 * Splits a fixed-layout byte array into five strings, read in order: account type (2 bytes),
 * amount type (2), currency code (3), amount sign (1) and balance (12). The constructor does all
 * the parsing with a cursor that getData moves forward after each read. The getters and setters
 * only return or replace the stored values and do not parse again.
 */
package com.zalraria.device.field;

public class Field_54 {
	private byte[] additionalAmount;

	/**
	 * The read cursor is static, so every instance shares it. Each constructor resets it to 0
	 * before parsing.
	 */
	private static int index = 0;

	private String accountType;// 账户类型
	private String amountType;// 余额类型
	private String currencyCode;// 货币代码
	private String amountSign;// 字符符号
	private String availableBalance;// 账户余额

	public Field_54(byte[] additionalAmount) {
		this.additionalAmount = additionalAmount;
		index = 0;
		accountType = getData(2);
		amountType = getData(2);
		currencyCode=getData(3);
		amountSign=getData(1);	
		// The balance is taken from offsets 8 to 19 and trimmed of surrounding spaces. The input
		// must hold at least 20 bytes, or arraycopy throws IndexOutOfBoundsException.
		availableBalance=getData(12).trim();
	}

	private String getData(int length) {
		byte[] data = new byte[length];
		System.arraycopy(this.additionalAmount, index, data, 0, length);
		index += length;
		// new String(byte[]) decodes with the platform default charset.
		return new String(data);
	}
	
	
	
	public String getAccountType() {
		return accountType;
	}

	public byte[] getAdditionalAmount() {
		return additionalAmount;
	}

	public String getAmountSign() {
		return amountSign;
	}

	public String getAmountType() {
		return amountType;
	}

	public String getAvailableBalance() {
		return availableBalance;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public void setAdditionalAmount(byte[] additionalAmount) {
		this.additionalAmount = additionalAmount;
	}

	public void setAmountSign(String amountSign) {
		this.amountSign = amountSign;
	}

	public void setAmountType(String amountType) {
		this.amountType = amountType;
	}

	public void setAvailableBalance(String availableBalance) {
		this.availableBalance = availableBalance;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	
}
