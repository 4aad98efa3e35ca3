/*
 * Read-only record of one points-ledger entry, holding its amount, type, note and creation time as
 * strings. The class has no setters and no constructor.
 */
package com.zalraria.model;

/**
 * 积分明细
 */
public class IntegralDetail {

	private String integral; // 积分
	private String detailType; // 类型
	private String remarks; // 说明
	private String createDate; // 创建时间

	public String getIntegral() {
		return integral;
	}

	public String getDetailType() {
		return detailType;
	}

	public String getRemarks() {
		return remarks;
	}

	public String getCreateDate() {
		return createDate;
	}
}
