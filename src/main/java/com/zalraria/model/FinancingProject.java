/*
 * Holds one financing project as a flat bean of text fields, filled through the setters and read
 * back through the getters. The only getter with logic is getName, which falls back to the project
 * name and stores it. Every other accessor stores or returns its value unchanged, with no
 * conversion or checking. Every field is a String, including amounts, rates, dates and yes/no
 * flags, so callers parse values themselves and must allow for null on any field never set. No
 * serialVersionUID is declared, so Java derives one from the class shape, and any change to the
 * members changes the serialized form.
 */
package com.zalraria.model;

import java.io.Serializable;

/*
 * 理财项目
 */
public class FinancingProject implements Serializable{
	
	/**
	 * The amount fields below (cappedAmount, increasingAmount, the purchase limits and totals) and
	 * the rate fields are text. Compared as strings they sort wrongly, for example "100" before
	 * "20", so parse them before comparing.
	 */
	private String breakEven; //折本率
	private String buyEndDate; //购买截止日期
	private String buyStartDate; //购买开始日期
	private String canRedeemDate; //可取出时间
	private String cappedAmount; //封顶额度
	private String createBy; //创建者id
	private String createDate; //创建时间
	private String cycleTime; //期限
	private String delFlag; //删除标记
	private String endDate; //项目结束日期
	/**
	 * id and projectId are separate fields with separate setters, and nothing here keeps them
	 * equal.
	 */
	private String id;        //主键id
	
	private String increasingAmount; //递增额度
	private String isAutoRedeem; //是否自动赎回
	private String isRecommend; //是否推荐
	private String issuer; //发行方/平台
	private String maxPurchaseAmount; //最大购买
	private String minPurchaseAmount; //最小购买
	private String profit; //收益
	private String profitType; //理财类型
	private String remainingDay;//剩余时间
	private String merchantId; //商户id
	private String merchantName; //商户名
	private String name; //名称
	private String projectId; //项目id
	private String projectName; //项目名称
	private String projectStatus; //项目状态
	private String purchaseAmount; //申购金额
	private String rate; //利率
	private String redeemDate; //赎回时间
	private String remarks; //备注
	private String riskLevel; //风险等级
	private String startDate; //开始时间
	private String status; //状态
	private String totalPurchaseAmount; //总金额
	private String updateBy; //更新者ID
	private String updateDate; //更新时间
	
	
	
	public String getBreakEven() {
		return breakEven;
	}
	public String getBuyEndDate() {
		return buyEndDate;
	}
	public String getBuyStartDate() {
		return buyStartDate;
	}
	public String getCanRedeemDate() {
		return canRedeemDate;
	}
	public String getCappedAmount() {
		return cappedAmount;
	}
	public String getCreateBy() {
		return createBy;
	}
	public String getCreateDate() {
		return createDate;
	}
	public String getCycleTime() {
		return cycleTime;
	}
	public String getDelFlag() {
		return delFlag;
	}
	public String getEndDate() {
		return endDate;
	}
	public String getId() {
		return id;
	}
	public String getIncreasingAmount() {
		return increasingAmount;
	}
	/**
	 * isAutoRedeem and isRecommend are returned as raw text. This class defines no values for them
	 * and does not convert them to boolean.
	 */
	public String getIsAutoRedeem() {
		return isAutoRedeem;
	}
	public String getIsRecommend() {
		return isRecommend;
	}
	public String getIssuer() {
		return issuer;
	}
	public String getMaxPurchaseAmount() {
		return maxPurchaseAmount;
	}
	public String getMerchantId() {
		return merchantId;
	}
	public String getMerchantName() {
		return merchantName;
	}
	public String getMinPurchaseAmount() {
		return minPurchaseAmount;
	}
	/**
	 * Returns name if it is set; otherwise copies projectName into name and returns it. The copy
	 * is kept: with name null and projectName "A", the first call returns "A", and after
	 * setProjectName("B") it still returns "A" until setName is called.
	 */
	public String getName() {
		// Only null triggers the fallback, so an empty name is returned as is. If projectName is
		// also null, name stays null and the check repeats on the next call.
		if (null == name) {
			name = projectName;
		}
		
		return name;
	}
	public String getProfit() {
		return profit;
	}
	public String getProfitType() {
		return profitType;
	}
	public String getProjectId() {
		return projectId;
	}
	public String getProjectName() {
		return projectName;
	}
	public String getProjectStatus() {
		return projectStatus;
	}
	public String getPurchaseAmount() {
		return purchaseAmount;
	}
	public String getRate() {
		return rate;
	}
	public String getRedeemDate() {
		return redeemDate;
	}
	public String getRemainingDay() {
		return remainingDay;
	}
	public String getRemarks() {
		return remarks;
	}
	public String getRiskLevel() {
		return riskLevel;
	}
	public String getStartDate() {
		return startDate;
	}
	public String getStatus() {
		return status;
	}
	public String getTotalPurchaseAmount() {
		return totalPurchaseAmount;
	}
	public String getUpdateBy() {
		return updateBy;
	}
	public String getUpdateDate() {
		return updateDate;
	}
	public void setBreakEven(String breakEven) {
		this.breakEven = breakEven;
	}
	public void setBuyEndDate(String buyEndDate) {
		this.buyEndDate = buyEndDate;
	}
	public void setBuyStartDate(String buyStartDate) {
		this.buyStartDate = buyStartDate;
	}
	public void setCanRedeemDate(String canRedeemDate) {
		this.canRedeemDate = canRedeemDate;
	}
	public void setCappedAmount(String cappedAmount) {
		this.cappedAmount = cappedAmount;
	}
	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public void setCycleTime(String cycleTime) {
		this.cycleTime = cycleTime;
	}
	public void setDelFlag(String delFlag) {
		this.delFlag = delFlag;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setIncreasingAmount(String increasingAmount) {
		this.increasingAmount = increasingAmount;
	}
	public void setIsAutoRedeem(String isAutoRedeem) {
		this.isAutoRedeem = isAutoRedeem;
	}
	public void setIsRecommend(String isRecommend) {
		this.isRecommend = isRecommend;
	}
	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}
	public void setMaxPurchaseAmount(String maxPurchaseAmount) {
		this.maxPurchaseAmount = maxPurchaseAmount;
	}
	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}
	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}
	public void setMinPurchaseAmount(String minPurchaseAmount) {
		this.minPurchaseAmount = minPurchaseAmount;
	}
	/**
	 * Passing null here turns the fallback back on, so the next getName call copies whatever
	 * projectName holds then.
	 */
	public void setName(String name) {
		this.name = name;
	}
	public void setProfit(String profit) {
		this.profit = profit;
	}
	public void setProfitType(String profitType) {
		this.profitType = profitType;
	}
	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	public void setProjectStatus(String projectStatus) {
		this.projectStatus = projectStatus;
	}
	public void setPurchaseAmount(String purchaseAmount) {
		this.purchaseAmount = purchaseAmount;
	}
	public void setRate(String rate) {
		this.rate = rate;
	}
	public void setRedeemDate(String redeemDate) {
		this.redeemDate = redeemDate;
	}
	public void setRemainingDay(String remainingDay) {
		this.remainingDay = remainingDay;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	public void setRiskLevel(String riskLevel) {
		this.riskLevel = riskLevel;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setTotalPurchaseAmount(String totalPurchaseAmount) {
		this.totalPurchaseAmount = totalPurchaseAmount;
	}
	public void setUpdateBy(String updateBy) {
		this.updateBy = updateBy;
	}
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
	
	
}
