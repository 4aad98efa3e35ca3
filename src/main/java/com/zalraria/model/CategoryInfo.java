/*
 * Holds one product category's id and name; Serializable so it can be passed whole.
 */
package com.zalraria.model;

import java.io.Serializable;

/**
 * 商品分类
 */
public class CategoryInfo implements Serializable {

	private String id;
	private String name; // 分类名称

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
