/*
 * Serializable holder of a discount's id, name, amounts, dates, image URL and received state, all
 * as strings.
 */
package com.zalraria.model;

import java.io.Serializable;

public class Discount implements Serializable {

	private String id;
	private String name;
	private String discountAmount;
	private String amount;
	
	private String endDate;
	private String headImgUrl;
	private String startDate;
	private String received;
}
