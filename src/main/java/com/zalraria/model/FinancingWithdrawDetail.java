/*
 * Holds one financing withdrawal amount in fen and its creation time.
 */
package com.zalraria.model;

/**
 * 理财提现明细
 */
public class FinancingWithdrawDetail {

	private String amount; // 金额（分）
	private String createDate; // 创建时间

	public String getAmount() {
		return amount;
	}

	public String getCreateDate() {
		return createDate;
	}
}
