/*
 * Read-only record of one user message: id, type, title, push text, body, thumbnail address,
 * related id and creation time. Only the read flag can change after the object is built.
 */
package com.zalraria.model;

/**
 * 消息
 */
public class MessageInfo {

	private String id; // 消息id（标为已读时用）
	private String msgType; // 消息类型
	private String title; // 标题
	private String pushMsg; // 推送内容
	private String content; // 正文
	private String thumbnail; // 缩略图地址
	private String correlationId; // 关联id
	private String readed; // 是否已读 true/false
	private String createDate; // 创建时间

	public String getId() {
		return id;
	}

	public String getMsgType() {
		return msgType;
	}

	public String getTitle() {
		return title;
	}

	public String getPushMsg() {
		return pushMsg;
	}

	public String getContent() {
		return content;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getCorrelationId() {
		return correlationId;
	}

	public String getReaded() {
		return readed;
	}

	/**
	 * This is the only mutator, so callers change nothing but the read state, keeping its
	 * true/false text form.
	 */
	public void setReaded(String readed) {
		this.readed = readed;
	}

	public String getCreateDate() {
		return createDate;
	}
}
