/*
 * A request that encodes itself and decodes a byte range into a response.
 */
package com.zalraria.core.protocol.message;

public interface ISORequest extends ISOMessage {
	byte[] pack();
	ISOResponse createResponse(final byte[] data, int offset,int lenght);	
}
