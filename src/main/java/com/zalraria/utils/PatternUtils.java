/*
 * Validates password and bank card strings with character checks and regular expressions.
 */
package com.zalraria.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternUtils {

	/* *
	 * 
	 * 字母数字组成的的密码
	 * 
	 */
	public static boolean Matcher(String sPsw) {

		boolean f = false, g = false, h = false;

		for (int i = 0; i < sPsw.length(); i++) {

			if (Character.isDigit(sPsw.charAt(i))) {

				g = true;

			} else if (Character.isLetter(sPsw.charAt(i))) {

				f = true;

			}
		}
		String qwPatter = "^[._! @#$%^&*?~()<>a-zA-Z0-9]+$";

		h = sPsw.matches(qwPatter);

		// True only with at least one digit, one letter and every character from the allowed ASCII
		// set: "abc123" passes, while "abcdef" and "" fail.
		return g && f && h;

	}

	/**
	 * 判断银行卡
	 * 
	 * @param cardNo
	 * @return
	 */
	public static boolean CardNoMatcher(String cardNo) {
		String allPatter = "^[0-9]{16,19}$";
		Pattern p = Pattern.compile(allPatter);
		Matcher m = p.matcher(cardNo);
		return m.matches();
	}

}
