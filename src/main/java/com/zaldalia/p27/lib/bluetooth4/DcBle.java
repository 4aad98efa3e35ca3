/*
 * Value object for one event from the BLE layer: an action code, a status code, a message and an
 * untyped payload that the receiver must cast. The fields are set only by the constructor.
 */
package com.zaldalia.p27.lib.bluetooth4;

/**
 * BLE 层回调的一个事件：动作码、状态码、消息和附带对象（设备或地址）
 */
public class DcBle {

	private int action;
	private int status;
	private String msg;
	private Object biz;

	public DcBle(int action, int status, String msg, Object biz) {
		this.action = action;
		this.status = status;
		this.msg = msg;
		this.biz = biz;
	}

	public int getAction() {
		return action;
	}

	public int getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public Object getBiz() {
		return biz;
	}
}
