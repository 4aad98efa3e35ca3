/*
 * Class-level annotation kept at run time, so code can read through reflection which DeviceType a
 * controller class drives.
 */
package com.zalraria.device.annotation;

import com.zalraria.device.DeviceType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记控制器所驱动的设备类型，运行时由 getDeviceType() 读取
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ControllerAmnotation {
	DeviceType value();
}
