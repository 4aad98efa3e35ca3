/*
 * Direction of an annotated field; pack sends only REQUEST and BOTH fields.
 */
package com.zalraria.core.protocol.message;

public enum ISOFieldType {
	REQUEST, RESPONSE, BOTH;
}
