/*
 * Null-safe emptiness test for strings; a string of spaces counts as non-empty.
 */
package com.zaldalia.p27.lib.util;

public class Global {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
