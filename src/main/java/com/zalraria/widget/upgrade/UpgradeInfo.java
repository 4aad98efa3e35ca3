/*
 * Holds one upgrade as reported by the server: download URL, version, package size, name, update
 * notes, result type and update type, plus whether the check was started by hand. It is
 * Serializable, so it can be passed around whole, and every field has a setter.
 */
package com.zalraria.widget.upgrade;

import java.io.Serializable;

public class UpgradeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String url; // 服务端软件下载地址
	private String version; // 服务端软件版本编号
	private String size; // 安装包的大小
	private String name; // 版本名称
	private String message; // 版本更新信息
	private String resType; // 返回结果类型
	//更新类型，1：强制更新
	private String updateType;

	private boolean isManual = false; // 是否为手动检测版本

	/**
	 * isManual is not a constructor parameter, so it stays false until setManual is called.
	 */
	public UpgradeInfo(String url, String version, String size, String name,
			String message, String resType,
			String updateType) {
		this.url = url;
		this.version = version;
		this.size = size;
		this.name = name;
		this.message = message;
		this.resType = resType;
		this.updateType = updateType;
	}

	public String getMessage() {
		return message;
	}

	public String getName() {
		return name;
	}

	public String getResType() {
		return resType;
	}

	public String getSize() {
		return size;
	}

	/**
	 * DownloadInstall compares this value to "1" exactly, so null, "01" or " 1" all count as a
	 * non-forced update.
	 */
	public String getUpdateType() {
		return updateType;
	}

	public String getUrl() {
		return url;
	}

	public String getVersion() {
		return version;
	}

	public boolean isManual() {
		return isManual;
	}

	public void setManual(boolean isManual) {
		this.isManual = isManual;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setResType(String resType) {
		this.resType = resType;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setUpdateType(String updateType) {
		this.updateType = updateType;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
