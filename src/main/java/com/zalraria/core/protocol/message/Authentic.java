/*
 * A request that carries a message authentication code as raw bytes.
 */
package com.zalraria.core.protocol.message;

public interface Authentic extends ISORequest {
	
	public byte[] getMsgAuthCode();
	
	public void setMsgAuthCode(byte[] code);

}
