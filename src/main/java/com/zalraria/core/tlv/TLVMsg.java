/*
 * A field map base type for TLV messages that adds only a serialization version.
 */
package com.zalraria.core.tlv;

import com.zalraria.core.message.FieldMap;

public abstract class TLVMsg extends FieldMap
{
	private static final long	serialVersionUID	= 1L;
	
}
