/*
 * Holds a user's account and merchant record as public strings, such as the login reply that
 * LockPatternActivity2 parses into it. Its two status checks compare fixed string codes.
 */
package com.zalraria.ui.module.login.bean;

import android.text.TextUtils;

public class UserBean {

	public String accName;
	public String accNo;
	public String alipayD0Fee;
	public String alipayD0Rate;
	public String alipayRate;
	public String branchName;
	public String clientOrganId;
	public String commissionD0Fee;
	public String commissionRate;
	public String controlBitmap;
	public String directMode;
	public String headImgUrl;
	public String identityNo;
	public String inviteCode;
	public String inviterMerchantId;
	public String isActive;
	public String isDepositDevice;
	public String isOnlineVip;
	public String isPosVip;
	public String isSetPayPwd;
	public String loginName;
	public String loginTimeStamp;
	public String merchantId;
	public String merchantName;
	public String merchantStatus;
	public String merchantT0Status;
	public String olPayType;
	public String onlineRemainderDays;
	public String onlinepayD0Fee;
	public String onlinepayRate;
	public String parentOrganId;
	public String posRemainderDays;
	public String quickLoginToken;
	public String refuseReason;
	public String regOrganId;
	public String settleCycle;
	public String status;
	public String tel;
	public String unionpayD0Fee;
	public String unionpayD0Rate;
	public String unionpayRate;
	public String userType;
	public String wechatD0Fee;
	public String wechatD0Rate;
	public String wechatRate;

	public boolean isAuthen(){
		// Returns false for a null or empty status. Only the exact string "1" counts, so "01" or "
		// 1" fail.
		return !TextUtils.isEmpty(status) && status.equals("1");
	}
	//是否通过审核
	public boolean isPassAuthen(){
		// Returns false for a null or empty merchantStatus before equals is reached. Only the
		// exact string "4" passes.
		return !TextUtils.isEmpty(merchantStatus) && merchantStatus.equals("4");
	}
}
