/*
 * Holds one merchant's financing wallet as a Serializable bean whose fields, amounts included, are
 * Strings that the accessors set and return unchanged. Nothing here relates the amounts to one
 * another, so totalAmount, balance, frozenAmount and withdrawAmount can disagree unless the code
 * that fills them keeps them consistent.
 */
package com.zalraria.model;

import java.io.Serializable;

/*
 * 理财钱包
 */
public class FinancingWallet implements Serializable{

	/*
	 * 余额
	 */
	private String balance;
	/*
	 * 冻结金额
	 */
	private String frozenAmount;
	/*
	 * 钱包ID
	 */
	private String id;
	/*
	 * 商户ID
	 */
	private String merchantId;
	/*
	 * 商户名字
	 */
	private String merchantName;
	/*
	 * 所属机构ID
	 */
	private String organId;
	/*
	 * 收益
	 */
	private String profit;
	
	/*
	 * 总数
	 */
	private String totalAmount;
	/*
	 * 总购买额度
	 */
	private String totalPurchaseAmount;
	/*
	 * 提现金额
	 */
	private String withdrawAmount;
	
	
	/**
	 * Returns the stored text as is, or null if it was never set. Like the other amount getters,
	 * it does no parsing, rounding or defaulting to zero.
	 */
	public String getBalance() {
		return balance;
	}
	public String getFrozenAmount() {
		return frozenAmount;
	}
	public String getId() {
		return id;
	}
	public String getMerchantId() {
		return merchantId;
	}
	public String getMerchantName() {
		return merchantName;
	}
	public String getOrganId() {
		return organId;
	}
	public String getProfit() {
		return profit;
	}
	public String getTotalAmount() {
		return totalAmount;
	}
	public String getTotalPurchaseAmount() {
		return totalPurchaseAmount;
	}
	public String getWithdrawAmount() {
		return withdrawAmount;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public void setFrozenAmount(String frozenAmount) {
		this.frozenAmount = frozenAmount;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}
	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}
	public void setOrganId(String organId) {
		this.organId = organId;
	}
	public void setProfit(String profit) {
		this.profit = profit;
	}
	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}
	public void setTotalPurchaseAmount(String totalPurchaseAmount) {
		this.totalPurchaseAmount = totalPurchaseAmount;
	}
	public void setWithdrawAmount(String withdrawAmount) {
		this.withdrawAmount = withdrawAmount;
	}
	
	
}
