/*
 * Parses one AID parameter record from field 63. The first byte is an indicator. When the
 * indicator is not 0x30, the remaining bytes are a TLV list from which the constructor pulls each
 * parameter by tag. When the indicator is 0x30, only numIndicators is set and every other field
 * stays null. The getters and setters expose the parsed arrays unchanged, and toString prints all
 * fourteen fields as hex in declaration order.
 */
package com.zalraria.device.field;

import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;

public class Field_63_AID {
	// 参数信息8583域中的固定首字节
	private byte[] numIndicators;
	// application identifier
	private byte[] applicationIdentifier;
	// terminal program version number
	private byte[] versionNum;
	// aid match
	private byte[] aidMatch;
	// default tac
	private byte[] tacDefault;
	// tac reject
	private byte[] tacReject;
	// tac online
	private byte[] tacOnline;

	// floor limit
	private byte[] floorLimit;

	// random selection indicator
	private byte[] rdmSelectIndicator;
	/**
	 * offsetRdmSlect, offsetRdmMax and rdmSelectTarget are read from tags DF15, DF16 and DF17
	 * respectively.
	 */
	private byte[] offsetRdmSlect;
	private byte[] offsetRdmMax;
	private byte[] rdmSelectTarget;
	// default ddol
	private byte[] ddol;
	// pin support
	private byte[] pinSupport;

	/**
	 * unPackValue must be non-null and hold at least one byte. Otherwise reading its length or
	 * index 0 throws.
	 */
	public Field_63_AID(byte[] unPackValue) {
		// unpack the tlv data in 63 field
		System.out.println("capsParams总长度" + unPackValue.length);
		// 首字节为参数指示
		numIndicators = new byte[] { unPackValue[0] };
		// 首字节为0x30时不解析后续参数
		if (unPackValue[0] != 0x30) {
			// Drops the indicator byte so that only the TLV body is unpacked. For example, a
			// 40-byte input yields a 39-byte body.
			byte[] newData = new byte[unPackValue.length - 1];
			System.arraycopy(unPackValue, 1, newData, 0, newData.length);
			TLVPackage tlvPackage = ISOUtils.newTlvPackage();
			// 这部分是AID参数信息
			tlvPackage.unpack(newData);
			// 获取aid
			applicationIdentifier = tlvPackage.getValue(0x9F06);
			// Strips trailing 0xFF padding bytes from the AID value.
			applicationIdentifier = ISOUtils.unpadRight(applicationIdentifier, (byte) 0xFF);
			versionNum = tlvPackage.getValue(0x9F08);
			
			// The TAC tags are not in field order: default is DF11, online is DF12 and reject is
			// DF13.
			aidMatch = tlvPackage.getValue(0xDF01);
			tacDefault = tlvPackage.getValue(0xDF11);
			tacReject = tlvPackage.getValue(0xDF13);
			tacOnline = tlvPackage.getValue(0xDF12);
			
			floorLimit = tlvPackage.getValue(0x9F1B);
			// The random selection indicator is always set to 0x01 here and is never read from the
			// data.
			rdmSelectIndicator = new byte[] { 0x01 };
			
			offsetRdmSlect = tlvPackage.getValue(0xDF15);
			offsetRdmMax = tlvPackage.getValue(0xDF16);
			rdmSelectTarget = tlvPackage.getValue(0xDF17);
			// DDOL comes from DF14 and PIN support from DF18.
			ddol = tlvPackage.getValue(0xDF14);
			pinSupport = tlvPackage.getValue(0xDF18);
			
			
		}

	}

	public byte[] getAidMatch() {
		return aidMatch;
	}

	public byte[] getApplicationIdentifier() {
		return applicationIdentifier;
	}

	public byte[] getDdol() {
		return ddol;
	}

	public byte[] getFloorLimit() {
		return floorLimit;
	}

	public byte[] getNumIndicators() {
		return numIndicators;
	}

	public byte[] getOffsetRdmMax() {
		return offsetRdmMax;
	}

	public byte[] getOffsetRdmSlect() {
		return offsetRdmSlect;
	}

	public byte[] getPinSupport() {
		return pinSupport;
	}

	public byte[] getRdmSelectIndicator() {
		return rdmSelectIndicator;
	}

	public byte[] getRdmSelectTarget() {
		return rdmSelectTarget;
	}

	public byte[] getTacDefault() {
		return tacDefault;
	}

	public byte[] getTacOnline() {
		return tacOnline;
	}

	public byte[] getTacReject() {
		return tacReject;
	}

	public byte[] getVersionNum() {
		return versionNum;
	}

	public void setAidMatch(byte[] aidMatch) {
		this.aidMatch = aidMatch;
	}

	public void setApplicationIdentifier(byte[] applicationIdentifier) {
		this.applicationIdentifier = applicationIdentifier;
	}

	public void setDdol(byte[] ddol) {
		this.ddol = ddol;
	}

	public void setFloorLimit(byte[] floorLimit) {
		this.floorLimit = floorLimit;
	}

	public void setNumIndicators(byte[] numIndicators) {
		this.numIndicators = numIndicators;
	}

	public void setOffsetRdmMax(byte[] offsetRdmMax) {
		this.offsetRdmMax = offsetRdmMax;
	}

	public void setOffsetRdmSlect(byte[] offsetRdmSlect) {
		this.offsetRdmSlect = offsetRdmSlect;
	}

	public void setPinSupport(byte[] pinSupport) {
		this.pinSupport = pinSupport;
	}

	public void setRdmSelectIndicator(byte[] rdmSelectIndicator) {
		this.rdmSelectIndicator = rdmSelectIndicator;
	}

	public void setRdmSelectTarget(byte[] rdmSelectTarget) {
		this.rdmSelectTarget = rdmSelectTarget;
	}

	public void setTacDefault(byte[] tacDefault) {
		this.tacDefault = tacDefault;
	}

	public void setTacOnline(byte[] tacOnline) {
		this.tacOnline = tacOnline;
	}

	public void setTacReject(byte[] tacReject) {
		this.tacReject = tacReject;
	}

	public void setVersionNum(byte[] versionNum) {
		this.versionNum = versionNum;
	}

	@Override
	public String toString() {
		return "numIndicators：" + ISOUtils.hexString(numIndicators) +
				"\napplicationIdentifier：" + ISOUtils.hexString(applicationIdentifier) +
				"\nversionNum：" + ISOUtils.hexString(versionNum) +
				"\naidMatch：" + ISOUtils.hexString(aidMatch) +
				"\ntacDefault：" + ISOUtils.hexString(tacDefault) +
				"\ntacReject：" + ISOUtils.hexString(tacReject) +
				"\ntacOnline：" + ISOUtils.hexString(tacOnline) +
				"\nfloorLimit：" + ISOUtils.hexString(floorLimit) +
				"\nrdmSelectIndicator：" + ISOUtils.hexString(rdmSelectIndicator) +
				"\noffsetRdmSlect：" + ISOUtils.hexString(offsetRdmSlect) +
				"\noffsetRdmMax：" + ISOUtils.hexString(offsetRdmMax) +
				"\nrdmSelectTarget：" + ISOUtils.hexString(rdmSelectTarget) +
				"\nddol：" + ISOUtils.hexString(ddol) +
				"\npinSupport：" + ISOUtils.hexString(pinSupport);
	}
	
	
	

}
