/*
 * Maps server JSON onto plain classes by reflection. fromJson creates the instance, walks the
 * class and its superclasses field by field, and hands each present, non-null value to convert.
 * convert coerces numbers, strings and booleans, builds lists element by element and recurses into
 * nested objects through fromJson. The get helpers read single values with fallbacks instead of
 * throwing.
 */
package com.zalraria.utils.json;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务器 JSON 与实体类的转换：字段名取 @JsonColumn 的 name，没有注解时取字段名
 */
public class JsonUtil {

	/**
	 * 文字不是 JSON 对象时返回 null
	 */
	public static <T> T fromJson(String json, Class<T> cls) {
		if (json == null) {
			return null;
		}
		try {
			// A malformed string makes the JSONObject constructor throw, which is caught here.
			return fromJson(new JSONObject(json), cls);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 把对象的各键写入同名（或 @JsonColumn 指定）的字段；JSON 中没有的键，字段保持默认值。
	 * 类不能实例化时返回 null
	 */
	public static <T> T fromJson(JSONObject json, Class<T> cls) {
		if (json == null) {
			return null;
		}
		T t;
		try {
			// Needs an accessible no-argument constructor; otherwise this throws and the method
			// returns null.
			t = cls.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// Subclass fields are filled before inherited ones; Object's own fields are never visited.
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || Modifier.isTransient(mod)
						|| field.isSynthetic()) {
					continue;
				}
				JsonColumn column = field.getAnnotation(JsonColumn.class);
				String key = column != null ? column.name() : field.getName();
				if (!json.has(key) || json.isNull(key)) {
					continue;
				}
				try {
					Object value = convert(json.get(key), field.getType(), field.getGenericType());
					// A null from convert leaves the field at its default value.
					if (value != null) {
						field.setAccessible(true);
						field.set(t, value);
					}
				} catch (Exception e) {
					// 类型不符的键跳过
					e.printStackTrace();
				}
			}
		}
		return t;
	}

	private static Object convert(Object value, Class<?> type, Type genericType) throws Exception {
		if (type == String.class) {
			// Any JSON value becomes its text, so the number 12 is stored as "12".
			return value.toString();
		}
		if (type == int.class || type == Integer.class) {
			// Numbers are narrowed, so 3.7 becomes 3; a string must parse exactly, so "3.7" throws
			// and the field is skipped.
			return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
		}
		if (type == long.class || type == Long.class) {
			return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString().trim());
		}
		if (type == float.class || type == Float.class) {
			return value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(value.toString().trim());
		}
		if (type == double.class || type == Double.class) {
			return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString().trim());
		}
		if (type == boolean.class || type == Boolean.class) {
			// Boolean.parseBoolean accepts "true" in any letter case; every other string gives
			// false.
			return value instanceof Boolean ? value : Boolean.parseBoolean(value.toString().trim());
		}
		if (List.class.isAssignableFrom(type) && value instanceof JSONArray) {
			Type itemType = Object.class;
			if (genericType instanceof ParameterizedType) {
				itemType = ((ParameterizedType) genericType).getActualTypeArguments()[0];
			}
			// With a raw List the item type stays Object, and each element then comes back as the
			// raw JSON value through the isInstance check.
			if (!(itemType instanceof Class)) {
				// 元素类型未知（如 List<T>），不转换
				return null;
			}
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				if (array.isNull(i)) {
					continue;
				}
				Object item = convert(array.get(i), (Class<?>) itemType, itemType);
				if (item != null) {
					list.add(item);
				}
			}
			return list;
		}
		// Covers fields typed as JSONObject, JSONArray or Object, which take the raw value as it
		// is.
		if (type.isInstance(value)) {
			return value;
		}
		// A nested object is built by a recursive fromJson call.
		if (value instanceof JSONObject) {
			return fromJson((JSONObject) value, type);
		}
		return null;
	}

	/**
	 * 键不存在或为 null 时返回 null，数字等按文字返回
	 */
	public static String getJsonValue(JSONObject json, String key) {
		if (json == null || !json.has(key) || json.isNull(key)) {
			return null;
		}
		// optString turns numbers and booleans into text, so 5 comes back as "5".
		return json.optString(key);
	}

	/**
	 * 键不存在或不是数字时返回 0
	 */
	public static long getJsonLongValue(JSONObject json, String key) {
		if (json == null) {
			return 0L;
		}
		return json.optLong(key, 0L);
	}

	/**
	 * 键不存在时返回 false；"true" 文字也算 true
	 */
	public static boolean getJsonBooleanValue(JSONObject json, String key) {
		if (json == null) {
			return false;
		}
		return json.optBoolean(key, false);
	}
}
