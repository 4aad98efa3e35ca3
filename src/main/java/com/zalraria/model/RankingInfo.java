/*
 * Holds one merchant's entry in a ranking: identity and contact details, a bonus figure and a
 * member count, each with its own rank. Every value is a String, counts and ranks included, so
 * callers must parse before comparing or sorting, since "10" sorts before "9" as text.
 */
package com.zalraria.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure, and adding or
 * removing a field changes it.
 */
public class RankingInfo implements Serializable {
	
	private String bonus;
	
	/**
	 * 奖励排名
	 */
	private String bonusRanking;
	
	private String linkman;
	
	/**
	 * Kept as text like its rank; setters store whatever string they get, null and "" included.
	 */
	private String memberCount;
	
	/**
	 * 排行榜
	 */
	private String memberCountRanking;
	
	private String merchantId;
	
	private String merchantName;

	private String tel;

	public String getBonus() {
		return bonus;
	}

	public String getBonusRanking() {
		return bonusRanking;
	}

	public String getLinkman() {
		return linkman;
	}

	public String getMemberCount() {
		return memberCount;
	}

	public String getMemberCountRanking() {
		return memberCountRanking;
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

	public void setBonusRanking(String bonusRanking) {
		this.bonusRanking = bonusRanking;
	}

	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}

	public void setMemberCount(String memberCount) {
		this.memberCount = memberCount;
	}

	public void setMemberCountRanking(String memberCountRanking) {
		this.memberCountRanking = memberCountRanking;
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
