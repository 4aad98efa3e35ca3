/*
 * Serializable record of one recommended merchant, with each field bound by JsonColumn to a JSON
 * key of the same name. Every value stays a string, including distance, score and coordinates, and
 * the class offers getters only.
 */
package com.zalraria.model;

import com.zalraria.utils.json.JsonColumn;

import java.io.Serializable;

/**
 * 优质商户
 */
public class SellerInfo implements Serializable {

	/**
	 * The ID is fixed so the serialized form does not depend on a computed value; changing it
	 * makes earlier serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;

	@JsonColumn(name = "id")
	private String id;
	@JsonColumn(name = "shortName")
	private String shortName; // 商户简称
	@JsonColumn(name = "discount")
	private String discount; // 优惠
	@JsonColumn(name = "remarks")
	private String remarks; // 介绍（html）
	@JsonColumn(name = "serviceTel")
	private String serviceTel; // 服务电话
	@JsonColumn(name = "address")
	private String address; // 地址
	/**
	 * Both coordinates share one string, and this class neither splits nor validates it.
	 */
	@JsonColumn(name = "location")
	private String location; // 经纬度
	@JsonColumn(name = "distance")
	private String distance; // 距离
	@JsonColumn(name = "score")
	private String score; // 评分
	@JsonColumn(name = "imageUrl")
	private String imageUrl; // 图片
	@JsonColumn(name = "spreadMsg")
	private String spreadMsg; // 推广语

	public String getId() {
		return id;
	}

	public String getShortName() {
		return shortName;
	}

	public String getDiscount() {
		return discount;
	}

	public String getRemarks() {
		return remarks;
	}

	public String getServiceTel() {
		return serviceTel;
	}

	public String getAddress() {
		return address;
	}

	public String getLocation() {
		return location;
	}

	public String getDistance() {
		return distance;
	}

	public String getScore() {
		return score;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getSpreadMsg() {
		return spreadMsg;
	}
}
