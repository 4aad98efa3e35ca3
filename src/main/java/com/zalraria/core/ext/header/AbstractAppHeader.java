/*
 * Puts a two-byte app tag in front of a subclass's own header bytes. pack0 concatenates appTag
 * with packAppHeader(), and getLength adds 2 to getAppHeaderLength(). unpack0 splits the first two
 * bytes into appTag and passes the rest to unpackAppHeader.
 */
package com.zalraria.core.ext.header;

import com.zalraria.core.util.ISOUtils;

/**
 * APP报文头，含AppTag字段.
 */
public abstract class AbstractAppHeader extends AbstractHeader {

	protected byte[] appTag = new byte[LEN_APPTAG];

	protected static final int LEN_APPTAG = 2;

	public byte[] getAppTag() {
		return appTag;
	}

	public String getAppTagHex() {
		return ISOUtils.Dump.getHexDump(appTag);
	}

	@Override
	public int getLength() {
		return LEN_APPTAG + getAppHeaderLength();
	}

	@Override
	protected byte[] pack0() {
		return ISOUtils.concat(appTag, packAppHeader());
	}
	
	protected abstract byte[] packAppHeader();

	protected abstract int getAppHeaderLength();
	
	public void setAppTag(byte[] appTag) {
		this.appTag = appTag;
	}

	@Override
	protected void unpack0(byte[] header) {
		// The header slice is getLength() bytes long, taken by AbstractHeader.unpack.
		appTag = ISOUtils.subarray(header, 0, LEN_APPTAG);
		byte[] buf = ISOUtils.subarray(header, LEN_APPTAG, header.length);
		unpackAppHeader(buf);
	}
	
	protected abstract void unpackAppHeader(byte[] header);
}
