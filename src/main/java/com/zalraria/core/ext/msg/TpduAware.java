/*
 * Marks messages whose TPDU header the packager sets on unpack and packs first.
 */
package com.zalraria.core.ext.msg;

import com.zalraria.core.ext.header.TPDUHeader;

/**
 * 可以感知TpduHeader的报文，如ISO报文，POSP报文等
 * 
 *
 */
public interface TpduAware {
	public void setTpduHeader(TPDUHeader header);

	public TPDUHeader getTpduHeader();
}
