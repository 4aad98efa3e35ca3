/*
 * Parses one CA public key record laid out at fixed offsets: serial number (1 byte), RID (5), key
 * index (1), hash algorithm (1), key algorithm (1), module length (1), module (length given by the
 * previous byte), exponent (3), hash (20) and expiry date (3). A record therefore takes 36 plus
 * the module length in bytes. For example, a module length of 144 gives 180 bytes. The constructor
 * reads all parts in that order through getData, which advances the per-instance pos. At the end
 * it copies the count of bytes consumed into the static index.
 */
package com.zalraria.device.field;

import com.newland.mtype.util.ISOUtils;

public class Field_63_CAPK {
	/**
	 * index is shared by every instance. It holds the byte count consumed by the most recently
	 * constructed record, unless setIndex has overwritten it since.
	 */
	private static int index = 0;
	// 本实例的读取位置
	private int pos;
	// 参数信息8583域中的参数信息
	private byte[] capkParams;
	private byte[] capkSerialNum;
	private byte[] rid;
	private byte[] capkIndex;
	private byte[] hashAlgorithm;
	private byte[] capkAlgorithmIndex;
	private byte[] capkModule;
	private byte[] capkExponent;
	private byte[] capkNargchk;
	private byte[] capkExpiryDate;

	public Field_63_CAPK(byte[] capkParams) {
		this.capkParams = capkParams;

		System.out.println("capsParams总长度" + capkParams.length);
		// 重置读取位置
		pos = 0;
		// 第一个1字节的 CAPK编号
		capkSerialNum = getData(1);
		// 第二个5字节的 RID
		rid = getData(5);
		// CAPK INDEX
		capkIndex = getData(1);
		// HASH算法标识
		hashAlgorithm = getData(1);
		// capk算法标识
		capkAlgorithmIndex = getData(1);
		// capk模长度标识
		byte[] capkModuleLength = getData(1);
		// capk模

		

		capkModule = getData(ISOUtils.bytesToInt(capkModuleLength, 0, capkModuleLength.length, true));
		// capk指数
		capkExponent = getData(3);
		// capk哈希
		capkNargchk = getData(20);
		// capk到期日期
		capkExpiryDate = getData(3);
		// Publishes the consumed length through the static getIndex. For example, with a 144-byte
		// module the value is 180.
		index = pos;
		System.out.println("截取index:" + index);
	}

	/*
	 * 截取证书信息
	 */
	private byte[] getData(int length) {
		// Returns a new array holding the next length bytes. If the record is shorter than the
		// layout requires, arraycopy throws IndexOutOfBoundsException.
		byte[] data = new byte[length];
		System.arraycopy(capkParams, pos, data, 0, length);
		pos += length;
		return data;
	}


	public static int getIndex() {
		return index;
	}

	public static void setIndex(int index) {
		Field_63_CAPK.index = index;
	}

	public byte[] getCapkAlgorithmIndex() {
		return capkAlgorithmIndex;
	}

	public byte[] getCapkExpiryDate() {
		return capkExpiryDate;
	}

	public byte[] getCapkExponent() {
		return capkExponent;
	}

	public byte[] getCapkIndex() {
		return capkIndex;
	}

	public byte[] getCapkModule() {
		return capkModule;
	}

	public byte[] getCapkNargchk() {
		return capkNargchk;
	}

	public byte[] getCapkParams() {
		return capkParams;
	}

	public byte[] getCapkSerialNum() {
		return capkSerialNum;
	}

	public byte[] getHashAlgorithm() {
		return hashAlgorithm;
	}

	public byte[] getRid() {
		return rid;
	}

	public void setCapkAlgorithmIndex(byte[] capkAlgorithmIndex) {
		this.capkAlgorithmIndex = capkAlgorithmIndex;
	}

	public void setCapkExpiryDate(byte[] capkExpiryDate) {
		this.capkExpiryDate = capkExpiryDate;
	}

	public void setCapkExponent(byte[] capkExponent) {
		this.capkExponent = capkExponent;
	}

	public void setCapkIndex(byte[] capkIndex) {
		this.capkIndex = capkIndex;
	}

	public void setCapkModule(byte[] capkModule) {
		this.capkModule = capkModule;
	}

	public void setCapkNargchk(byte[] capkNargchk) {
		this.capkNargchk = capkNargchk;
	}

	public void setCapkParams(byte[] capkParams) {
		this.capkParams = capkParams;
	}

	public void setCapkSerialNum(byte[] capkSerialNum) {
		this.capkSerialNum = capkSerialNum;
	}

	public void setHashAlgorithm(byte[] hashAlgorithm) {
		this.hashAlgorithm = hashAlgorithm;
	}

	public void setRid(byte[] rid) {
		this.rid = rid;
	}

	@Override
	public String toString() {
		return "capkSerialNum：" + ISOUtils.hexString(capkSerialNum)+
				"\nrid：" + ISOUtils.hexString(rid)+
				"\ncapkIndex：" + ISOUtils.hexString(capkIndex)+
				"\nhashAlgorithm：" + ISOUtils.hexString(hashAlgorithm)+
				"\ncapkAlgorithmIndex：" + ISOUtils.hexString(capkAlgorithmIndex)+
				"\ncapkModule：" + ISOUtils.hexString(capkModule)+
				"\ncapkExponent：" + ISOUtils.hexString(capkExponent)+
				"\ncapkNargchk：" + ISOUtils.hexString(capkNargchk)+
				"\ncapkExpiryDate：" + ISOUtils.hexString(capkExpiryDate);
	}
	

	
	
	
	


}
