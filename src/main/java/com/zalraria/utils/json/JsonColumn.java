/*
 * Names the JSON key for a field; runtime retention is what lets JsonUtil read it through
 * reflection.
 */
package com.zalraria.utils.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段对应的 JSON 键名，JsonUtil.fromJson 读取；没有此注解的字段按字段名读取
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsonColumn {
	String name();
}
