/*
 * Encodes and decodes the local ISO header: one application-type byte, one protocol byte, then a
 * reserved block, four bytes by default, so six bytes in all. pack0 and unpack0 use the same field
 * order. getLength sums the parts from the current reserved array, so that array's length fixes
 * the header size in both directions.
 */
package com.zalraria.core.ext.header.iso;

import com.zalraria.core.ext.header.AbstractHeader;
import com.zalraria.core.util.ISOUtils;

/**
 * 本地ISO报文头：应用类别(1字节) 协议规范(1字节) 保留字段
 * 
 *
 */
public class NISOHeader extends AbstractHeader {
	private static final int LEN_APPTYPE = 1;
	private static final int LEN_STANDARD = 1;
	protected byte appType = (byte) 0x60;
	protected byte standard = (byte) 0x31;
	protected byte[] reserved = new byte[] { 0, (byte) 0x31, 1, 1 };

	public byte getAppType() {
		return appType;
	}

	@Override
	public int getLength() {
		// With the default reserved block this is 4 + 1 + 1 = 6.
		return reserved.length + LEN_APPTYPE + LEN_STANDARD;
	}

	public byte[] getReserved() {
		return reserved;
	}

	public byte getStandard() {
		return standard;
	}

	@Override
	protected byte[] pack0() {
		int offset = 0;
		byte[] rtn = new byte[getLength()];
		byte[] appTypeBs = new byte[] { appType };
		System.arraycopy(appTypeBs, 0, rtn, offset, appTypeBs.length);
		offset += appTypeBs.length;
		byte[] standardBs = new byte[] { standard };
		System.arraycopy(standardBs, 0, rtn, offset, standardBs.length);
		offset += standardBs.length;
		System.arraycopy(reserved, 0, rtn, offset, reserved.length);
		offset += reserved.length;
		return rtn;
	}

	public void setAppType(byte appType) {
		this.appType = appType;
	}

	public void setReserved(byte[] reserved) {
		// Stores the caller's array itself, so a later unpack0 overwrites that array's contents,
		// and its length changes getLength.
		this.reserved = reserved;
	}

	public void setStandard(byte standard) {
		this.standard = standard;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("应用类别:" + appType).append(",");
		sb.append("协议规范:" + standard).append(",");
		sb.append("保留字段:" + ISOUtils.Dump.getHexDump(reserved));
		return "(ISO报文头:[" + sb.toString() + "])";
	}

	@Override
	protected void unpack0(byte[] bs) {
		int offset = 0;
		appType = bs[offset];
		offset += LEN_APPTYPE;
		standard = bs[offset++];
		// Fills the existing reserved array in place, so the bytes read equal its current length;
		// bs must hold at least getLength() bytes or the copy throws.
		System.arraycopy(bs, offset, reserved, 0, reserved.length);
		offset += reserved.length;
	}
}
