/*
 * Describes a shop item and the order placed for it: prices, stock, point values, quantity, buyer
 * contact, dates and pay type. Prices are boxed Floats, while inventory, integral, bonus and
 * totals are Strings, so arithmetic needs parsing and null checks. Order details exist twice, as
 * flat fields here and as the nested ShopOrder in orderInfo, and nothing in this class keeps the
 * two in step.
 */
package com.zalraria.model;

import java.io.Serializable;
import java.util.Date;

public class ShopGoods implements Serializable {
    
    /**
     * Boxed Float, so it can be null; unboxing a null, as in actualPrice > 0, throws
     * NullPointerException.
     */
    private Float actualPrice;
    private String id;

    private String name;
    private Float marketPrice;
    private String imageUrl;
    
    private String inventory;
    
    private String integral;
    
    private String bonus;
    
    private String freightBonus;
    
    private String remarks;
    
    private String totalPrice;
    
    /**
     * A primitive int starting at 0, so an unset quantity and a quantity of zero look the same.
     * This field and the others without private can be read and written directly from the same
     * package.
     */
    int goodsNum;
    
    /** 订单编号 */
    String orderId;
    /**
     * Serializing a ShopGoods also writes this ShopOrder, which works because ShopOrder is
     * Serializable; a null here is simply written as null.
     */
    private ShopOrder orderInfo;
    
    /** 收货人 */
    String userName;
    
    /** 电话号码 */
    String tel;
    
    /** 收货地址 */
    String address;
    
    /** 创建时间 */
    Date createDate;
    
    /**
     * Dates are stored and returned by reference, so a caller that mutates the returned Date
     * changes this object's value.
     */
    Date payDate;
    
    /** 付款方式 */
    int payType = 0;
    
    
    /** 邮政编码 */
    String postcode;
    
    
    /** 还差积分 */
    private String alsoNeedAmount;

	public Float getActualPrice() {
		return actualPrice;
	}

	public String getAddress() {
		return address;
	}

	public String getAlsoNeedAmount() {
		return alsoNeedAmount;
	}

	public String getBonus() {
		return bonus;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public String getFreightBonus() {
		return freightBonus;
	}

	public int getGoodsNum() {
		return goodsNum;
	}

	public String getId() {
		return id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getIntegral() {
		return integral;
	}

	public String getInventory() {
		return inventory;
	}

	public Float getMarketPrice() {
		return marketPrice;
	}

	public String getName() {
		return name;
	}

	/**
	 * Independent of orderInfo.getOrderId(); setting one leaves the other untouched.
	 */
	public String getOrderId() {
		return orderId;
	}

	public ShopOrder getOrderInfo() {
		return orderInfo;
	}

	public Date getPayDate() {
		return payDate;
	}

	/**
	 * Returns 0 unless setPayType was called, since payType starts at 0; ShopOrder holds its pay
	 * type as a String instead.
	 */
	public int getPayType() {
		return payType;
	}

	public String getPostcode() {
		return postcode;
	}

	public String getRemarks() {
		return remarks;
	}

	public String getTel() {
		return tel;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public String getUserName() {
		return userName;
	}

	public void setActualPrice(Float actualPrice) {
		this.actualPrice = actualPrice;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAlsoNeedAmount(String alsoNeedAmount) {
		this.alsoNeedAmount = alsoNeedAmount;
	}

	public void setBonus(String bonus) {
		this.bonus = bonus;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public void setFreightBonus(String freightBonus) {
		this.freightBonus = freightBonus;
	}

	public void setGoodsNum(int goodsNum) {
		this.goodsNum = goodsNum;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public void setInventory(String inventory) {
		this.inventory = inventory;
	}

	public void setMarketPrice(Float marketPrice) {
		this.marketPrice = marketPrice;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setOrderInfo(ShopOrder orderInfo) {
		this.orderInfo = orderInfo;
	}

	public void setPayDate(Date payDate) {
		this.payDate = payDate;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
    
    

}
