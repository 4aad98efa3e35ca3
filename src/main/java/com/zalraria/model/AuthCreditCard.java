/*
 * Holds one authenticated credit card: bank name, card number and status, all as strings.
 */
package com.zalraria.model;

/**
 * 已认证的信用卡（无卡支付）
 */
public class AuthCreditCard {

	private String bankName; // 银行名称
	private String acctNo; // 卡号
	private String status; // 认证状态

	public String getBankName() {
		return bankName;
	}

	public String getAcctNo() {
		return acctNo;
	}

	public String getStatus() {
		return status;
	}
}
