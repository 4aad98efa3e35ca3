/*
 * Mutable holder for a share's title, text and image address. Unlike the read-only models it has
 * setters, so callers fill it one field at a time.
 */
package com.zalraria.model;

/**
 * 分享内容
 */
public class ShareContent {

	private String title; // 标题
	private String content; // 内容
	private String imageUrl; // 图片地址

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
