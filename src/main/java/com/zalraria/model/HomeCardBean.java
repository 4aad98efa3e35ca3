/*
 * Holds one home-page card's icon resource id and display name.
 */
package com.zalraria.model;

/**
 * 首页功能卡片
 */
public class HomeCardBean {

	private int resId; // 图标资源
	private String name; // 名称

	public int getResId() {
		return resId;
	}

	public String getName() {
		return name;
	}
}
