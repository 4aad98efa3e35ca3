/*
 * Read-only record of one wallet ledger entry, with each field bound by JsonColumn to a same-named
 * JSON key and kept as a string.
 */
package com.zalraria.model;

import com.zalraria.utils.json.JsonColumn;

/**
 * 钱包明细
 */
public class WalletDetail {

	@JsonColumn(name = "detailType")
	private String detailType; // 类型 1：进账 2：出账
	/**
	 * For example, 1050 fen is 10.50 yuan; the string is not converted here.
	 */
	@JsonColumn(name = "amount")
	private String amount; // 金额（分）
	@JsonColumn(name = "remarks")
	private String remarks; // 说明
	@JsonColumn(name = "createDate")
	private String createDate; // 创建时间

	public String getDetailType() {
		return detailType;
	}

	public String getAmount() {
		return amount;
	}

	public String getRemarks() {
		return remarks;
	}

	public String getCreateDate() {
		return createDate;
	}
}
