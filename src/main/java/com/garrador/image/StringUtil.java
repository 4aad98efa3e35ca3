package com.garrador.image;

/**
 * Provides utility methods for string handling.
 */
public class StringUtil {

	/*
	 * Return true if str is neither null nor consists of no characters.
	 */
	public static boolean isNotEmpty(String str) {
		boolean bRet = false;
		if (str != null && str.length() > 0) {
			bRet = true;
		}
		return bRet;
	}

	/*
	 * Compares str1 and str2 based on equalsIgnoreCase and both strings must
	 * not be empty;
	 */
	public static boolean isSameIgnoreCase(String str1, String str2) {
		boolean bRet = false;
		if (isNotEmpty(str1) && isNotEmpty(str2) && str1.equalsIgnoreCase(str2)) {
			bRet = true;
		}
		return bRet;
	}

	/**
	 * numbers must not be null; an empty array returns false.
	 */
	public static boolean containsInt(int[] numbers, int value) {
		boolean isGot = false;
		for (int i : numbers) {
			if (value == i) {
				isGot = true;
				break;
			}
		}
		return isGot;
	}

	
	
	/**
	 * Spaces are removed, then each remaining character becomes one int: " 1 2 3 " gives {1, 2,
	 * 3}. Any non-digit throws NumberFormatException. Null or empty input returns null, and a
	 * string of only spaces gives an empty array.
	 */
	public static int[] parseDigits(String str) {
        if (isNotEmpty(str)) {
            str = str.trim();
            str = str.replace(" ", "");
            
            int length = str.length();
            int[] digits = new int[length];
            for (int i=0; i<length; i++) {
                digits[i] = Integer.parseInt(str.substring(i, i+1));
            }
            
            return digits;
        } else {
            return null;
        }
    }
}
