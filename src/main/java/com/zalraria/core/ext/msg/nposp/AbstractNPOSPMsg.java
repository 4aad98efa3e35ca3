/*
 * Shared state of the request and response NPOSP messages: the raw body and the TPDU header, both
 * stored as given with no copy. Subclasses supply the typed application header through getHeader.
 */
package com.zalraria.core.ext.msg.nposp;

import com.zalraria.core.ext.header.TPDUHeader;
import com.zalraria.core.ext.header.nposp.AbstractNPOSPHeader;
import com.zalraria.core.ext.msg.ExtMsg;
import com.zalraria.core.ext.msg.TpduAware;

public abstract class AbstractNPOSPMsg<H extends AbstractNPOSPHeader> implements
		ExtMsg<H>,TpduAware {
	private byte[] body;
	private TPDUHeader tpduHeader;

	public byte[] getBody() {
		return body;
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
	
	public void setTpduHeader(TPDUHeader tpduHeader) {
		this.tpduHeader = tpduHeader;
	}

}
