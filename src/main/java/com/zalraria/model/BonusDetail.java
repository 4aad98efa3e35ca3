/*
 * Holds one bonus history entry. JsonColumn maps each JSON key to a field, and every value,
 * including the amount and date, is kept as a string.
 */
package com.zalraria.model;

import com.zalraria.utils.json.JsonColumn;

/**
 * 红包明细
 */
public class BonusDetail {

	@JsonColumn(name = "bonus")
	private String bonus; // 红包金额
	@JsonColumn(name = "detailType")
	private String detailType; // 类型 0：进账，其他：出账
	@JsonColumn(name = "remarks")
	private String remarks; // 说明
	@JsonColumn(name = "createDate")
	private String createDate; // 创建时间

	public String getBonus() {
		return bonus;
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
