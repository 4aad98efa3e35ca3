/*
 * Holds a message in the local ISO format: an optional TPDU header, a NISOHeader created with its
 * defaults, and the raw body bytes. Packagers fill these through the setters, and setLogger passes
 * the logger on to whichever headers are present.
 */
package com.zalraria.core.ext.msg.iso;

import com.zalraria.core.ext.header.TPDUHeader;
import com.zalraria.core.ext.header.iso.NISOHeader;
import com.zalraria.core.ext.msg.ExtMsg;
import com.zalraria.core.ext.msg.TpduAware;

import org.apache.log4j.Logger;

/**
 * 本地ISO报文实现类
 * 
 *
 */
public class NISOMsg implements ExtMsg<NISOHeader>,TpduAware {
	private TPDUHeader tpduHeader;
	private NISOHeader header = new NISOHeader();
	private byte[] body;
	Logger logger=Logger.getLogger(NISOMsg.class);

	public byte[] getBody() {
		return body;
	}

	@Override
	public NISOHeader getHeader() {
		return header;
	}
	
	public TPDUHeader getTpduHeader() {
		return tpduHeader;
	}

	@Override
	public void reCalc() {

	}

	public void setBody(byte[] body) {
		this.body = body;
	}

	public void setHeader(NISOHeader header) {
		this.header = header;
	}
	
	/**
	 * Only headers present at call time get the logger; a header set afterwards keeps its own.
	 */
	public void setLogger(Logger logger) {
		this.logger = logger;
		if (tpduHeader!=null){
			tpduHeader.setLogger(logger);
		}
		if (header!=null){
			header.setLogger(logger);
		}
	}
	
	public void setTpduHeader(TPDUHeader tpduHeader) {
		this.tpduHeader = tpduHeader;
	}

}
