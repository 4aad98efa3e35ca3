/*
 * Carries one bonus record for a merchant: the record's own id, the amount, and the merchant's id,
 * name, contact person and phone, all as Strings that the setters store unchecked.
 */
package com.zalraria.model;

import java.io.Serializable;

public class RedPackageDetail implements Serializable {
	
	private String bonus;
	
	/**
	 * id and merchantId are separate fields; nothing here ties them together or requires either to
	 * be unique.
	 */
	private String id;
	private String linkman;
	
	private String merchantId;
	
	private String merchantName;

	private String tel;

	public String getBonus() {
		return bonus;
	}

	public String getId() {
		return id;
	}

	public String getLinkman() {
		return linkman;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public String getTel() {
		return tel;
	}

	public void setBonus(String bonus) {
		this.bonus = bonus;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}
	
}
