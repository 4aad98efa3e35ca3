/*
 * Common view of a message: its field numbers, MTI and logger.
 */
package com.zalraria.core.protocol.message;

import com.zalraria.core.log.ILoggerSetter;

import java.util.Set;

public interface ISOMessage extends ILoggerSetter {
	Set<Integer> getFieldNumbers();
	String getMTI();
}
