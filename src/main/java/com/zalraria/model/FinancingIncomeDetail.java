/*
 * Holds one financing income or outflow entry, with the amount in fen kept as a string.
 */
package com.zalraria.model;

/**
 * 理财收支明细
 */
public class FinancingIncomeDetail {

	private String amount; // 金额（分）
	private String incomeType; // 0：充值，其他：赎回
	private String createDate; // 创建时间

	public String getAmount() {
		return amount;
	}

	public String getIncomeType() {
		return incomeType;
	}

	public String getCreateDate() {
		return createDate;
	}
}
