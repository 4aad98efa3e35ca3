/*
 * Holds one financing profit entry: project, rate, profit and purchase amount in fen, and creation
 * time, all as strings.
 */
package com.zalraria.model;

/**
 * 理财收益明细
 */
public class FinancingProfitDetail {

	private String projectName; // 项目名称
	private String rate; // 利率
	private String amount; // 收益（分）
	private String purchaseAmount; // 申购金额（分）
	private String createDate; // 创建时间

	public String getProjectName() {
		return projectName;
	}

	public String getRate() {
		return rate;
	}

	public String getAmount() {
		return amount;
	}

	public String getPurchaseAmount() {
		return purchaseAmount;
	}

	public String getCreateDate() {
		return createDate;
	}
}
