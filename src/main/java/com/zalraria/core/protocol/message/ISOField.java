/*
 * Runtime annotation binding a property to a field number, a direction, and a padding used only
 * for positive BigDecimal values.
 */
package com.zalraria.core.protocol.message;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = { ElementType.FIELD })
@Retention(value = RetentionPolicy.RUNTIME)
public @interface ISOField {
	int fieldNum();

	ISOFieldType fieldType() default ISOFieldType.BOTH;

	int padding() default -1;
}
