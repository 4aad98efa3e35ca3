package com.zalraria.model;

/**
 * 商品分类
 */
public class CategoryInfo {

	private String id;
	private String name; // 分类名称

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
