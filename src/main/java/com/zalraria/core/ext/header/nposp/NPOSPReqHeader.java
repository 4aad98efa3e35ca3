/*
 * Two-byte request application header: a transaction type byte, then a package type byte, both
 * zero by default. packAppHeader writes them in that order and unpackAppHeader reads them back
 * from the start of the given array.
 */
package com.zalraria.core.ext.header.nposp;

public class NPOSPReqHeader extends AbstractNPOSPHeader {
	private static final int LEN_TRANSCODE = 1;
	private static final int LEN_PACKAGETYPE = 1;
	private byte transType = 0;
	private byte packageType = 0;

	public static void main(String[] args) {
		new NPOSPReqHeader().setTransType((byte) 0);
	}

	@Override
	public int getAppHeaderLength() {
		// Always 2, and packAppHeader sizes its array from this, so adding a field means changing
		// this sum and the copy offsets together.
		return LEN_TRANSCODE + LEN_PACKAGETYPE;
	}

	public byte getPackageType() {
		return packageType;
	}

	public byte getTransType() {
		return transType;
	}

	@Override
	public byte[] packAppHeader() {
		byte[] rtn = new byte[getAppHeaderLength()];
		byte[] transBytes = new byte[] { transType };
		System.arraycopy(transBytes, 0, rtn, 0, transBytes.length);
		byte[] packageTypeBs = new byte[] { packageType };
		System.arraycopy(packageTypeBs, 0, rtn, 1, packageTypeBs.length);
		return rtn;
	}

	public void setPackageType(byte packageType) {
		this.packageType = packageType;
	}

	public void setTransType(byte transType) {
		this.transType = transType;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("交易类型:" + transType);
		sb.append(",");
		sb.append("报文类型:" + packageType);
		return "(POSP请求报文头:[" + sb.toString() + "])";
	}

	@Override
	protected void unpackAppHeader(byte[] bs) {
		// Reads bytes 0 and 1 only; an array shorter than two bytes throws
		// ArrayIndexOutOfBoundsException.
		int offset = 0;
		transType = bs[offset];
		offset += LEN_TRANSCODE;
		packageType = bs[offset];
	}
}
