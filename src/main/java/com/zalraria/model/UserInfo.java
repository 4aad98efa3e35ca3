/*
 * Holds the signed-in merchant's profile: identity, settlement account, invite and referral data,
 * agent membership flags and per-channel fee rates. Most values are Strings copied in by setters,
 * but three methods derive meaning from them: isLogin treats a non-empty merchantName as logged
 * in, getBindStatus treats a bindingStatus of "1" as bound, and setSettleCardNo drops a leading
 * "A" before storing. isActive, isPosVip, the two remainder-day counts, isOnlineVip,
 * isDepositDevice and commissionRate are public with no accessors, so code reads them directly.
 * Unlike the other model classes here, it does not implement Serializable.
 */
package com.zalraria.model;

import android.text.TextUtils;

import java.util.Date;

/**
 * 用户信息
 *
 */
public class UserInfo {
	// 商户信息
	private long loginTimeStamp;
	private String directMode;
	private String merchantStatus;
	private String t0RefuseReason;
	private String merchantRefuseInfo;
	private String inviterMerchantId;
	private String merchantT0Status;
	private String commissionType;
	// 商户基本信息
	private String merchantName;
	private String merchantNo;
	private String regOrganId;
	private String headImgUrl;
	private String identityNo;
	private String settleBranch;
	private String settleAccName;
	/**
	 * Only setSettleCardNo writes this field, and it strips at most one leading "A", so "AA12" is
	 * stored as "A12".
	 */
	private String settleCardNo;
	private String settleCycle;
	private String parentOrganId;
	private String tel;
	private String inviteCode;
	// 是否注册且绑定了设备
	public String isActive;
	// 是否开启快捷支付
	private boolean isOpenQuickPay;
	// 开通快捷支付的日期
	private Date openQuickPayDate;
	// 是否设置了支付密码
	private boolean isSetPayPwd;
	// 是否是线下入网代理商
	public String isPosVip;
	// 参加的线下会员还剩的天数
	public String posRemainderDays;
	// 是否是线上入网代理商
	public String isOnlineVip;
	// 参加的线上会员还剩的天数
	public String onlineRemainderDays;
	// 是否交押金
	public String isDepositDevice;
	// 佣金的费率
	public String commissionRate;

	//提现限制
	private String withdrawLimit;
	//控制的权限位图
	private String controlBitmap;
	
	//奖励金提现手续费
	public String commissionD0Fee;
	
	//绑定状态
	private String bindingStatus;
	
	//微信费率
	private String wechatRate;
	
	//支付宝费率
	private String alipayRate;
	
	// 微信D0费
	private String wechatD0Fee;
	
	// 微信D0费率
	private String wechatD0Rate;
	
	// 支付宝D0费
	private String alipayD0Fee;
	
	// 支付宝D0费率
	private String alipayD0Rate;
	
	// D1状态
	private String d1Status;
	
	// 银联D0费
	private String unionpayD0Fee;
	
	// 银联D0费率
	private String unionpayD0Rate;
	
	// 银联费率
	private String unionpayRate;
	
	// 线上支付方式
	private String olPayType;
	
	// 设置结算卡商户的结算卡编码
	public void setSettleCardNo(String settleCardNo) {
		// 对于A+银行卡号，去掉前面的A
		if (settleCardNo != null && settleCardNo.startsWith("A")) {
			// substring(1) drops only the first character: "A1234" becomes "1234" and a lone "A"
			// becomes "". The null check runs first, so null is stored as null.
			settleCardNo = settleCardNo.substring(1);
		}
		this.settleCardNo = settleCardNo;
	}

	public boolean getBindStatus() {
		// True only for exactly "1": null, "", "0", " 1" and "true" all give false. The isEmpty
		// check comes first, so equals is never called on null.
		return !TextUtils.isEmpty(bindingStatus) && bindingStatus.equals("1");
	}
	
	// 是否打开快捷支付
	public void setOpenQuickPay(boolean isOpen) {
		// Sets only the flag; openQuickPayDate is set separately, so a true flag can sit beside a
		// null date.
		isOpenQuickPay = isOpen;
	}

	public void setOpenQuickPayDate(Date openQuickPayDate) {
		this.openQuickPayDate = openQuickPayDate;
	}

	public boolean isLogin() {
		// Login state comes from merchantName alone: any non-empty name, even one made of spaces,
		// counts as logged in, and loginTimeStamp is not consulted.
		return !TextUtils.isEmpty(merchantName);
	}

	public boolean isOpenQuickPay() {
		return isOpenQuickPay;
	}

	public Date getOpenQuickPayDate() {
		return openQuickPayDate;
	}

	/*** getter and setter *****/

	public String getBindingStatus() {
		// The raw status string; getBindStatus gives the boolean reading of it.
		return bindingStatus;
	}

	public String getMerchantStatus() {
		return merchantStatus;
	}

	/**
	 * A long that is 0 until set; nothing in this class fixes its unit or compares it with the
	 * clock.
	 */
	public long getLoginTimeStamp() {
		return loginTimeStamp;
	}

	public void setLoginTimeStamp(long loginTimeStamp) {
		this.loginTimeStamp = loginTimeStamp;
	}

	public String getDirectMode() {
		return directMode;
	}

	public void setDirectMode(String directMode) {
		this.directMode = directMode;
	}

	public String getT0RefuseReason() {
		return t0RefuseReason;
	}

	public String getMerchantRefuseInfo() {
		return merchantRefuseInfo;
	}

	public void setMerchantRefuseInfo(String merchantRefuseInfo) {
		this.merchantRefuseInfo = merchantRefuseInfo;
	}

	public String getInviterMerchantId() {
		return inviterMerchantId;
	}

	public String getCommissionType() {
		return commissionType;
	}

	public void setCommissionType(String commissionType) {
		this.commissionType = commissionType;
	}

	public void setMerchantT0Status(String merchantT0Status) {
		this.merchantT0Status = merchantT0Status;
	}

	public String getMerchantT0Status() {
		return merchantT0Status;
	}

	public void setT0RefuseReason(String t0RefuseReason) {
		this.t0RefuseReason = t0RefuseReason;
	}

	public void setInviterMerchantId(String inviterMerchantId) {
		this.inviterMerchantId = inviterMerchantId;
	}

	public void setMerchantStatus(String merchantStatus) {
		this.merchantStatus = merchantStatus;
	}

	public void setBindingStatus(String bindingStatus) {
		this.bindingStatus = bindingStatus;
	}

	public String getMerchantName() {
		return merchantName;
	}

	/**
	 * Setting null or "" here makes isLogin return false.
	 */
	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getMerchantNo() {
		return merchantNo;
	}

	public void setMerchantNo(String merchantNo) {
		this.merchantNo = merchantNo;
	}

	public String getRegOrganId() {
		return regOrganId;
	}

	public void setRegOrganId(String regOrganId) {
		this.regOrganId = regOrganId;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

	public String getIdentityNo() {
		return identityNo;
	}

	public void setIdentityNo(String identityNo) {
		this.identityNo = identityNo;
	}

	public String getSettleBranch() {
		return settleBranch;
	}

	public void setSettleBranch(String settleBranch) {
		this.settleBranch = settleBranch;
	}

	public String getSettleAccName() {
		return settleAccName;
	}

	public void setSettleAccName(String settleAccName) {
		this.settleAccName = settleAccName;
	}

	/**
	 * Returns the value with the leading "A" already removed by setSettleCardNo.
	 */
	public String getSettleCardNo() {
		return settleCardNo;
	}

	public String getSettleCycle() {
		return settleCycle;
	}

	public void setSettleCycle(String settleCycle) {
		this.settleCycle = settleCycle;
	}

	public String getParentOrganId() {
		return parentOrganId;
	}

	public void setParentOrganId(String parentOrganId) {
		this.parentOrganId = parentOrganId;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getInviteCode() {
		return inviteCode;
	}
	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}
	public String getWithdrawLimit() {
		return withdrawLimit;
	}

	public void setWithdrawLimit(String withdrawLimit) {
		this.withdrawLimit = withdrawLimit;
	}

	public void setSetPayPwd(boolean isSetPayPwd) {
		this.isSetPayPwd = isSetPayPwd;
	}

	/**
	 * False until setSetPayPwd(true) is called, since a boolean field starts as false.
	 */
	public boolean isSetPayPwd() {
		return isSetPayPwd;
	}

	public String getControlBitmap() {
		return controlBitmap;
	}

	/**
	 * Stored as a String; no bit of it is read or tested in this class.
	 */
	public void setControlBitmap(String controlBitmap) {
		this.controlBitmap = controlBitmap;
	}

	public String getCommissionD0Fee() {
		return commissionD0Fee;
	}

	/**
	 * commissionD0Fee is also public, so direct field writes and this setter reach the same value.
	 */
	public void setCommissionD0Fee(String commissionD0Fee) {
		this.commissionD0Fee = commissionD0Fee;
	}

	public String getWechatRate() {
		return wechatRate;
	}

	/**
	 * Rates and fees for each payment channel are Strings stored as given, with no format check or
	 * conversion in this class.
	 */
	public void setWechatRate(String wechatRate) {
		this.wechatRate = wechatRate;
	}

	public String getAlipayRate() {
		return alipayRate;
	}

	public void setAlipayRate(String alipayRate) {
		this.alipayRate = alipayRate;
	}

	public String getWechatD0Fee() {
		return wechatD0Fee;
	}

	public void setWechatD0Fee(String wechatD0Fee) {
		this.wechatD0Fee = wechatD0Fee;
	}

	public String getWechatD0Rate() {
		return wechatD0Rate;
	}

	public void setWechatD0Rate(String wechatD0Rate) {
		this.wechatD0Rate = wechatD0Rate;
	}

	public String getAlipayD0Fee() {
		return alipayD0Fee;
	}

	public void setAlipayD0Fee(String alipayD0Fee) {
		this.alipayD0Fee = alipayD0Fee;
	}

	public String getAlipayD0Rate() {
		return alipayD0Rate;
	}

	public void setAlipayD0Rate(String alipayD0Rate) {
		this.alipayD0Rate = alipayD0Rate;
	}

	public String getD1Status() {
		return d1Status;
	}

	public void setD1Status(String d1Status) {
		this.d1Status = d1Status;
	}

	public String getUnionpayD0Fee() {
		return unionpayD0Fee;
	}

	public void setUnionpayD0Fee(String unionpayD0Fee) {
		this.unionpayD0Fee = unionpayD0Fee;
	}

	public String getUnionpayD0Rate() {
		return unionpayD0Rate;
	}

	public void setUnionpayD0Rate(String unionpayD0Rate) {
		this.unionpayD0Rate = unionpayD0Rate;
	}

	public String getUnionpayRate() {
		return unionpayRate;
	}

	public void setUnionpayRate(String unionpayRate) {
		this.unionpayRate = unionpayRate;
	}

	public String getOlPayType() {
		return olPayType;
	}

	/**
	 * Stored as given; nothing here limits which values olPayType may take.
	 */
	public void setOlPayType(String olPayType) {
		this.olPayType = olPayType;
	}
	
	
}
