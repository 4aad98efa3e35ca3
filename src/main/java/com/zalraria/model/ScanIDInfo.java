/*
 * Carries what is read from a scanned identity card: text fields such as name, number, address and
 * validity, images as raw byte arrays, and paths to picture files. The whole object, byte arrays
 * included, goes through Java serialization, so large images enlarge every serialized copy.
 */
package com.zalraria.model;

import java.io.Serializable;

/**
 * Fields are package-private, so any class in com.zalraria.model can read and write them without
 * going through the accessors.
 */
public class ScanIDInfo implements Serializable {
	/**
	 * Changing this value makes instances serialized under the old one fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 6684117505749511462L;
	
	String address;
	String birth;
	/**
	 * The getters return these arrays themselves, not copies, so a caller that edits the bytes
	 * changes this object too.
	 */
	byte[] bitmapByte;
	String cardnum;
	/**
	 * Only the path string is stored or serialized, not the file contents, so the file must still
	 * exist at that path wherever the object is read back.
	 */
	String facePath;
	byte[] facebitmapByte;
	String htjcpath;
	String identityPicAPath;
	String identityPicBPath;
	String name;
	String nation;
	String office;
	String sex;
	/**
	 * Kept as a String; nothing in the class parses or checks it as a date.
	 */
	String validdate;
	
	public String getAddress() {
		return address;
	}
	public String getBirth() {
		return birth;
	}
	public byte[] getBitmapByte() {
		return bitmapByte;
	}
	public String getCardnum() {
		return cardnum;
	}
	public String getFacePath() {
		return facePath;
	}
	public byte[] getFacebitmapByte() {
		return facebitmapByte;
	}
	public String getHtjcpath() {
		return htjcpath;
	}
	public String getIdentityPicAPath() {
		return identityPicAPath;
	}
	public String getIdentityPicBPath() {
		return identityPicBPath;
	}
	public String getName() {
		return name;
	}
	public String getNation() {
		return nation;
	}
	public String getOffice() {
		return office;
	}
	public String getSex() {
		return sex;
	}
	public String getValiddate() {
		return validdate;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setBirth(String birth) {
		this.birth = birth;
	}
	public void setBitmapByte(byte[] bitmapByte) {
		this.bitmapByte = bitmapByte;
	}
	public void setCardnum(String cardnum) {
		this.cardnum = cardnum;
	}
	public void setFacePath(String facePath) {
		this.facePath = facePath;
	}
	public void setFacebitmapByte(byte[] facebitmapByte) {
		this.facebitmapByte = facebitmapByte;
	}
	public void setHtjcpath(String htjcpath) {
		this.htjcpath = htjcpath;
	}
	public void setIdentityPicAPath(String identityPicAPath) {
		this.identityPicAPath = identityPicAPath;
	}
	public void setIdentityPicBPath(String identityPicBPath) {
		this.identityPicBPath = identityPicBPath;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNation(String nation) {
		this.nation = nation;
	}
	public void setOffice(String office) {
		this.office = office;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public void setValiddate(String validdate) {
		this.validdate = validdate;
	}
	
}
