/*
 * Sets the contract for a fixed-size header: pack to bytes, unpack from an offset, and report the
 * length.
 */
package com.zalraria.core.ext.header;

import com.zalraria.core.log.ILoggerSetter;

public interface Header extends ILoggerSetter {

	public int getLength();

	/**
	 * 封包返回报文头.
	 */
	public byte[] pack();

	/**
	 * @return 解包确认的长度.
	 */
	public int unpack(byte[] header, int offset);

}
