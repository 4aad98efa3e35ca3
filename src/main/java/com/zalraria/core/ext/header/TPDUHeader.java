/*
 * Reads and writes a five-byte TPDU header: one id byte, then a two-byte destination, then a
 * two-byte source. The two addresses are kept as hex strings. pack0 decodes dst and src into bytes
 * 1–2 and 3–4, and unpack0 reads them back from the same positions. newSwapInstance copies the id
 * and exchanges source and destination. main builds a sample header, packs it, swaps it and
 * round-trips it, printing each step.
 */
package com.zalraria.core.ext.header;

import com.zalraria.core.util.ISOUtils;

import org.apache.log4j.Logger;

/**
 * 
 * TPDU报文头.
 */
public class TPDUHeader extends AbstractHeader {

	private static final long serialVersionUID = 1L;

	protected static final int LEN_TPDUID = 1;
	
	protected static final int LEN_TPDUSRC = 2;
	
	protected static final int LEN_TPDUDST = 2;
	
	private byte tpduId;

	private String src;

	private String dst;

	/**
	 * This logger is separate from the private one in AbstractHeader. setLogger changes only the
	 * base one, so pack0's messages still go here.
	 */
	private Logger logger = Logger.getLogger(TPDUHeader.class);
	
	/**
	 * Returns null when the header is shorter than 5 bytes. Otherwise it reads bytes 1–2, which
	 * pack0 fills from dst.
	 */
	private String getDstFromHeader(byte[] header) {
		String dst = null;
		if (header.length >= 5) {
			dst = ISOUtils.hexString(header, 1, LEN_TPDUDST);
		}
		return dst;
	}

	/**
	 * Returns null when the header is shorter than 5 bytes. Otherwise it reads bytes 3–4, which
	 * pack0 fills from src.
	 */
	private String getSrcFromHeader(byte[] header) {
		String src = null;
		if (header.length >= 5) {
			src = ISOUtils.hexString(header, 3, LEN_TPDUSRC);
		}
		return src;
	}

	public static final void main(String[] args) {
		TPDUHeader tpdu = new TPDUHeader();
		// From "0a010bcdef" the substrings give id "0a", destination "010b" and source "cdef".
		String src = "0a010b"+"cdef";
		String id = src.substring(0,2);
		String src1 = src.substring(2,6);
		String src2 = src.substring(6,10);
		tpdu.setTpduId(ISOUtils.hex2byte(id)[0]);
		tpdu.setDestination(src1);
		tpdu.setSource(src2);
		System.out.println(tpdu);
		System.out.println(ISOUtils.Dump.getHexDump(tpdu.pack()));
		// The swapped header has destination "cdef" and source "010b", so it packs to bytes 0a cd
		// ef 01 0b.
		TPDUHeader tpdu2 = tpdu.newSwapInstance();
		tpdu2.unpack(tpdu2.pack(), 0);
		System.out.println(ISOUtils.Dump.getHexDump(tpdu2.pack()));

	}

	public String getDestination() {
		return dst;
	}

	/**
	 * Always 5: one id byte plus two address bytes each way.
	 */
	public int getLength() {
		return 1 + LEN_TPDUDST + LEN_TPDUSRC;
	}

	public String getSource() {
		return src;
	}

	public byte getTpduId() {
		return tpduId;
	}

	public TPDUHeader newSwapInstance() {
		TPDUHeader instance = new TPDUHeader();
		instance.setTpduId(tpduId);
		instance.setSource(dst);
		instance.setDestination(src);
		return instance;
	}

	/**
	 * 封包.
	 */
	@Override
	public byte[] pack0() {
		// dst and src must each decode to at least two bytes, or arraycopy throws. Only their
		// first two bytes are copied.
		byte[] data = new byte[5];
		data[0] = tpduId;
		byte[] dstBin = ISOUtils.hex2byte(dst);
		logger.info("打包目标地址:"+ISOUtils.Dump.getHexDump(dstBin));
		System.arraycopy(dstBin, 0, data, 1, 2);
		byte[] srcBin = ISOUtils.hex2byte(src);
		logger.info("打包源地址:"+ISOUtils.Dump.getHexDump(srcBin));
		System.arraycopy(srcBin, 0, data, 3, 2);
		logger.info("TPDU报文头:["+ISOUtils.Dump.getHexDump(data)+"]");
		return data;
	}

	public void setDestination(String dst) {
		this.dst = dst;
	}

	public void setSource(String src) {
		this.src = src;
	}

	public void setTpduId(byte tpduId) {
		this.tpduId = tpduId;
	}

	public String toString() {
		String buf = "(TPDU报文头:["; 
		buf += ("ID:"+ISOUtils.Dump.getHexDump(new byte[] { tpduId })+",");
		buf += ("目的地址:" + dst + ",");
		buf += ("源地址:" + src);
		buf += ("])");
		return buf;
	}

	@Override
	protected void unpack0(byte[] header) {
		// header is the five-byte slice cut by AbstractHeader.unpack, so all three fields are
		// filled.
		tpduId = header[0];
		dst = getDstFromHeader(header);
		src = getSrcFromHeader(header);
	}

}
