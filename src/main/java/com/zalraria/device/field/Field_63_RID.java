/*
 * Parses one public-key parameter record. Byte 0 is always stored as `capkSerialNum`. When it is
 * not 0x30, the remaining bytes are unpacked as a TLV package and eight values are pulled out by
 * tag. When it is 0x30, every other field stays null. `toString` prints every field in hex.
 */
package com.zalraria.device.field;

import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;

/**
 * 报文域63-RID参数
 */
public class Field_63_RID {
	private byte[] capkSerialNum; // 密钥的序列号
	private byte[] rid; // 公钥的使用主体RID
	private byte[] capkIndex; // 同一个RID下公钥的索引号
	private byte[] capkExpiryDate; // 密钥失效日期
	private byte[] hashAlgorithm; // hash算法标识
	private byte[] capkAlgorithmIndex; // 公钥算法标识
	private byte[] capkModule; // 公钥的模
	private byte[] capkExponent; // 公钥的指数
	private byte[] capkNargchk; // 公钥检验值

	public Field_63_RID(byte[] data) {
		// Empty `data` throws `ArrayIndexOutOfBoundsException` at the `data[0]` read below, and
		// null throws `NullPointerException` here.
		System.out.println("capsParams总长度" + data.length);
		// The first byte is wrapped in its own 1-byte array so it has the same type as the other
		// fields.
		this.capkSerialNum = new byte[] { data[0] };
		if (data[0] != 0x30) {
			// Copies everything after the first byte; for a 200-byte input, that is 199 bytes
			// starting at offset 1.
			byte[] tempData = new byte[data.length - 1];
			System.arraycopy(data, 1, tempData, 0, tempData.length);
			TLVPackage tlv = ISOUtils.newTlvPackage();
			tlv.unpack(tempData);
			// Each field takes whatever `getValue` returns for its tag, so a tag missing from the
			// package leaves its field with that result. The tag-to-field mapping here is the only
			// place the layout is defined.
			rid = tlv.getValue(0x9F06);
			capkIndex = tlv.getValue(0x9F22);
			capkExpiryDate = tlv.getValue(0xDF05);
			hashAlgorithm = tlv.getValue(0xDF06);
			capkAlgorithmIndex = tlv.getValue(0xDF07);
			capkModule = tlv.getValue(0xDF02);
			capkExponent = tlv.getValue(0xDF04);
			capkNargchk = tlv.getValue(0xDF03);
		}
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
		// Prints the expiry date last, although the constructor reads it third.
		return "capkSerialNum：" + ISOUtils.hexString(capkSerialNum) 
				+ "\nrid：" + ISOUtils.hexString(rid)
				+ "\ncapkIndex：" + ISOUtils.hexString(capkIndex)
				+ "\nhashAlgorithm：" + ISOUtils.hexString(hashAlgorithm)
				+ "\ncapkAlgorithmIndex：" + ISOUtils.hexString(capkAlgorithmIndex)
				+ "\ncapkModule：" + ISOUtils.hexString(capkModule)
				+ "\ncapkExponent：" + ISOUtils.hexString(capkExponent)
				+ "\ncapkNargchk：" + ISOUtils.hexString(capkNargchk)
				+ "\ncapkExpiryDate：" + ISOUtils.hexString(capkExpiryDate);
	}

}
