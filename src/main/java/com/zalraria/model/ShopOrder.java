/*
 * Holds one order for a shop item: the receiver and address, which goods and how many, the price,
 * total and points, and the order, payment and shipping states with their times. Nineteen fields
 * carry a JsonColumn key, and goodsName and goodsImageUrl are the only two without one. The
 * accessors read and write the fields directly with no conversion.
 */
package com.zalraria.model;

import com.zalraria.utils.json.JsonColumn;

import java.io.Serializable;

/**
 * Order record read from JSON. Each JsonColumn name is the JSON key, independent of the field
 * name: renaming a field keeps its key, while editing the annotation changes it. Prices, counts,
 * statuses and dates all stay strings and must be parsed before use. Serializable, as the
 * ShopGoods that holds it is.
 */
public class ShopOrder implements Serializable {
	
	// 收货人
	@JsonColumn(name="linkman")
	private String linkman;
	
	// 电话
	@JsonColumn(name="tel")
	private String tel;
	
	// 邮编
	@JsonColumn(name="postCode")
	private String postCode;
	
	// 收货地址
	@JsonColumn(name="address")
	private String address;
	
	// 总价
	@JsonColumn(name="totalPrice")
	private String totalPrice;
	
	// 商品
	@JsonColumn(name="goodsId")
	private String goodsId;
	
	// 数量
	@JsonColumn(name="goodsNumber")
	private String goodsNumber;
	
	// 还差积分
	@JsonColumn(name="alsoNeedAmount")
	private String alsoNeedAmount;
	
	// 付款方式
	@JsonColumn(name="payType")
	private String payType;
	
	// 下单时间
	@JsonColumn(name="createDate")
	private String createDate;
	
	// 积分
	@JsonColumn(name="integral")
	private String integral;
	
	// 标识
	@JsonColumn(name="id")
	private String id;
	
	// 订单号 
	@JsonColumn(name="orderId")
	private String orderId;
	
	// 价格
	@JsonColumn(name="price")
	private String price;
	
	// 订单状态
	@JsonColumn(name="orderStatus")
	private String orderStatus;
	
	// 付款状态
	@JsonColumn(name="payStatus")
	private String payStatus;
	
	// 发货状态
	@JsonColumn(name="sendStatus")
	private String sendStatus;
	
	// 付款时间
	@JsonColumn(name="payDate")
	private String payDate;
	
	// 发货时间
	@JsonColumn(name="sendDate")
	private String sendDate;
	
	// 商品名称
	private String goodsName;
	
	// 商品图片
	private String goodsImageUrl;

	public String getAddress() {
		return address;
	}

	/**
	 * Null until set; parse it with a null check before using it as a number.
	 */
	public String getAlsoNeedAmount() {
		return alsoNeedAmount;
	}

	/**
	 * Returned exactly as stored; ShopGoods keeps createDate and payDate as Date, so moving a
	 * value there needs a parse with a known format.
	 */
	public String getCreateDate() {
		return createDate;
	}

	/**
	 * goodsId, id and orderId are three distinct keys, so reading the wrong one yields a different
	 * identifier rather than an error.
	 */
	public String getGoodsId() {
		return goodsId;
	}

	public String getGoodsImageUrl() {
		return goodsImageUrl;
	}

	public String getGoodsName() {
		return goodsName;
	}

	/**
	 * ShopGoods.goodsNum is an int; Integer.parseInt on this value throws NumberFormatException
	 * for null, "" or non-digits such as "2.0".
	 */
	public String getGoodsNumber() {
		return goodsNumber;
	}

	public String getId() {
		return id;
	}

	public String getIntegral() {
		return integral;
	}

	public String getLinkman() {
		return linkman;
	}

	public String getOrderId() {
		return orderId;
	}

	/**
	 * orderStatus, payStatus and sendStatus are independent Strings; nothing here restricts their
	 * values or keeps them consistent with each other.
	 */
	public String getOrderStatus() {
		return orderStatus;
	}

	public String getPayDate() {
		return payDate;
	}

	public String getPayStatus() {
		return payStatus;
	}

	/**
	 * A String here but an int in ShopGoods, so copying between them needs a conversion.
	 */
	public String getPayType() {
		return payType;
	}

	/**
	 * The JSON key is postCode with a capital C, while ShopGoods names its field postcode.
	 */
	public String getPostCode() {
		return postCode;
	}

	/**
	 * price and totalPrice come from separate keys; nothing here derives the total from price and
	 * goodsNumber, so the two can disagree.
	 */
	public String getPrice() {
		return price;
	}

	public String getSendDate() {
		return sendDate;
	}

	public String getSendStatus() {
		return sendStatus;
	}

	public String getTel() {
		return tel;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	/**
	 * Setters assign values as given, with no trimming or checks, so null and "" are stored as
	 * they are.
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	public void setAlsoNeedAmount(String alsoNeedAmount) {
		this.alsoNeedAmount = alsoNeedAmount;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public void setGoodsImageUrl(String goodsImageUrl) {
		this.goodsImageUrl = goodsImageUrl;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setGoodsNumber(String goodsNumber) {
		this.goodsNumber = goodsNumber;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public void setPayDate(String payDate) {
		this.payDate = payDate;
	}

	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	public void setSendStatus(String sendStatus) {
		this.sendStatus = sendStatus;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}
	
}
