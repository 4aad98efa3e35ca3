/*
 * Holds the wallet's bonus balance as a string, bound to the JSON key bonus.
 */
package com.zalraria.model;

import com.zalraria.utils.json.JsonColumn;

/**
 * 钱包
 */
public class Wallet {

	@JsonColumn(name = "bonus")
	private String bonus; // 红包余额

	public String getBonus() {
		return bonus;
	}
}
