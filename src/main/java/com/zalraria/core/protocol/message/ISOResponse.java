/*
 * A response filled by decoding a whole array or a range of it.
 */
package com.zalraria.core.protocol.message;

public interface ISOResponse extends ISOMessage {
	void unpack(final byte[] data); 
	void unpack(final byte[] data,int offset,int lenght); 
}
