/*
 * Stores saved bank card details as rows of the app_card_info table through the xUtils database
 * held by App.instance, with static helpers that find one card by number, list the last login
 * user's cards, and save a card. The order fields (amount, order ids, type) have no @Column, so
 * they travel with the object in memory only. Database errors are printed and swallowed, so
 * callers see null, an empty list, or nothing.
 */
package com.zalraria.model;

import com.zalraria.App;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "app_card_info")
public class CardInfo {
	@Column(name = "id", isId = true)
	private int id;
	@Column(name = "cardNo")
	private String cardNo;
	@Column(name = "expireYear")
	private String expireYear;
	@Column(name = "expireMonth")
	private String expireMonth;
	@Column(name = "cvn2")
	private String cvn2;
	@Column(name = "accName")
	private String accName;
	/**
	 * The identity number is persisted in a column named orderId, while the orderId field below
	 * has no column mapping; a query on column orderId therefore matches identityNo values.
	 */
	@Column(name = "orderId")
	private String identityNo;
	@Column(name = "tel")
	private String tel;
	/**
	 * getCardInfoList filters on this column, so a card saved without it never shows up in that
	 * list.
	 */
	@Column(name = "loginUser")
	private String loginUser;

	private String amount;
	private String orderId;
	private String orderType;
	private String shopOrderId;


	/**
	 * Returns the first row whose cardNo matches, or null when none matches or when any exception,
	 * such as a null App.instance, is caught and printed.
	 */
	public static CardInfo findByCardNo(String cardNo) {
		CardInfo cardInfo = null;
		try {
			cardInfo = App.instance.getDb().selector(CardInfo.class).where("cardNo", "=", cardNo).findFirst();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cardInfo;
	}

	/**
	 * Filters on the last login user. A DbException is printed and gives an empty list.
	 */
	public static List<CardInfo> getCardInfoList() {
		// Only DbException is caught here; other runtime exceptions from getLastLoginUser or the
		// query reach the caller.
		List<CardInfo> cardInfoList = null;
		try {
		String loginUser = App.instance.getLastLoginUser();
		cardInfoList = App.instance.getDb().selector(CardInfo.class)
				.where("loginUser", "=", loginUser).findAll();
		} catch (DbException e) {
			e.printStackTrace();
			cardInfoList = new ArrayList<CardInfo>();
		}
		return cardInfoList;
	}

	/**
	 * A failed save is only printed; the caller gets no signal, so a later lookup may find
	 * nothing.
	 */
	public static void save(CardInfo cardInfo) {
		try {
			App.instance.getDb().save(cardInfo);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 持卡人姓名
	 * 
	 * @return
	 */
	public String getAccName() {
		return accName;
	}

	public String getAmount() {
		return amount;
	}

	/**
	 * 银行卡号
	 * 
	 * @return
	 */
	public String getCardNo() {
		return cardNo;
	}

	/**
	 * cvn2
	 * 
	 * @return
	 */
	public String getCvn2() {
		return cvn2;
	}

	/**
	 * 过期月份
	 * 
	 * @return
	 */
	public String getExpireMonth() {
		return expireMonth;
	}

	/**
	 * 过期年份
	 * 
	 * @return
	 */
	public String getExpireYear() {
		return expireYear;
	}

	/**
	 * 主键
	 * 
	 * @return
	 */
	public int getId() {
		return id;
	}

	/**
	 * 身份证号
	 * 
	 * @return
	 */
	public String getIdentityNo() {
		return identityNo;
	}

	/**
	 * 绑卡的用户
	 * 
	 * @return
	 */
	public String getLoginUser() {
		return loginUser;
	}

	/**
	 * 获取交易订单号
	 * 
	 * @return
	 */
	public String getOrderId() {
		return orderId;
	}

	/**
	 * 获取交易类型
	 * 
	 * @return
	 */
	public String getOrderType() {
		return orderType;
	}

	/**
	 * 获取商户订单号
	 * 
	 * @return
	 */
	public String getShopOrderId() {
		return shopOrderId;
	}

	/**
	 * 手机号
	 * 
	 * @return
	 */
	public String getTel() {
		return tel;
	}

	public void setAccName(String accName) {
		this.accName = accName;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	/**
	 * 银行卡号
	 * 
	 * @param cardNo
	 */
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	/**
	 * cvn2
	 * 
	 * @param cvn2
	 */
	public void setCvn2(String cvn2) {
		this.cvn2 = cvn2;
	}

	/**
	 * 过期月份
	 * 
	 * @param expireMonth
	 */
	public void setExpireMonth(String expireMonth) {
		this.expireMonth = expireMonth;
	}

	/**
	 * 过期年份
	 * 
	 * @param expireYear
	 */
	public void setExpireYear(String expireYear) {
		this.expireYear = expireYear;
	}

	/**
	 * 主键
	 * 
	 * @param id
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * 身份证号
	 * 
	 * @param identityNo
	 */
	public void setIdentityNo(String identityNo) {
		this.identityNo = identityNo;
	}

	/**
	 * 绑卡的用户
	 * 
	 * @param loginUser
	 */
	public void setLoginUser(String loginUser) {
		this.loginUser = loginUser;
	}

	/**
	 * 设置交易订单号
	 * 
	 * @param orderId
	 */
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	/**
	 * 设置商户订单号
	 * 
	 * @param shopOrderId
	 */
	public void setShopOrderId(String shopOrderId) {
		this.shopOrderId = shopOrderId;
	}

	/**
	 * 手机号
	 * 
	 * @param tel
	 */
	public void setTel(String tel) {
		this.tel = tel;
	}
}
