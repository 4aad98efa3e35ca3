/*
 * One TLV item as built by DCCharUtils.praseTLVStr. Tag bytes are kept as chars 0–255, tag2 is 0
 * for one-byte tags, and value is the uppercase hex of len bytes, so its length is 2 × len.
 */
package com.zaldalia.p27.lib.model;

/**
 * 一个 TLV 项：标签长度（1 或 2）、标签的两个字节、值长度和十六进制的值
 */
public class TLVModel {

	private int tLen;
	private char tag;
	private char tag2;
	private int len;
	private String value;

	public TLVModel(int tLen, char tag, char tag2, int len, String value) {
		this.tLen = tLen;
		this.tag = tag;
		this.tag2 = tag2;
		this.len = len;
		this.value = value;
	}

	public int getTLen() {
		return tLen;
	}

	public char getTag() {
		return tag;
	}

	public char getTag2() {
		return tag2;
	}

	public int getLen() {
		return len;
	}

	public String getValue() {
		return value;
	}
}
