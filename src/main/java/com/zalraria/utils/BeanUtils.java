package com.zalraria.utils;

import java.lang.reflect.Field;

/**
 * Reads and writes a bean's fields directly, private ones too, bypassing getters and setters.
 */
public class BeanUtils {

	/**
	 * Looks for the field in the object's class and then in each superclass.
	 */
	private static Field getDeclaredField(Object object, String propertyName) throws NoSuchFieldException {
		for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(propertyName);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(object.getClass().getName() + "." + propertyName);
	}

	public static Object forceGetProperty(Object object, String propertyName)
			throws NoSuchFieldException, IllegalAccessException {
		return getDeclaredField(object, propertyName).get(object);
	}

	public static void forceSetProperty(Object object, String propertyName, Object newValue)
			throws NoSuchFieldException, IllegalAccessException {
		getDeclaredField(object, propertyName).set(object, newValue);
	}
}
