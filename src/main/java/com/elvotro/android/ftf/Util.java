/*
 * Helpers that turn hex strings into bytes and bytes back into upper-case hex, read BCD as digits,
 * pad single hex digits, and format the current date and time as the short strings used for
 * transactions.
 */
package com.elvotro.android.ftf;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 十六进制、BCD 与字节的转换，以及交易用的当前日期、时间
 */
public class Util {

	private static final String HEX = "0123456789ABCDEF";

	/** 十六进制串转字节，大小写均可 */
	public static byte[] hexStringToByteArray(String hex) {
		// Two hex characters make one byte, so an odd-length string ignores its last character,
		// e.g. "ABC" gives one byte 0xAB.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	public static byte[] HexToBin(String hex) {
		return hexStringToByteArray(hex);
	}

	/** 字节转大写十六进制 */
	public static String BinToHex(byte[] bin) {
		return BinToHex(bin, 0, bin.length);
	}

	public static String BinToHex(byte[] bin, int offset, int length) {
		StringBuilder sb = new StringBuilder(length * 2);
		for (int i = offset; i < offset + length; i++) {
			// The shift sign-extends negative bytes, and the 0x0F mask keeps only the high nibble,
			// e.g. (byte) 0x9A gives "9A".
			sb.append(HEX.charAt((bin[i] >> 4) & 0x0F)).append(HEX.charAt(bin[i] & 0x0F));
		}
		return sb.toString();
	}

	/** BCD 码转数字串，每字节两位 */
	public static String BcdToString(byte[] bcd) {
		return BinToHex(bcd);
	}

	/** 整数的十六进制，至少两位 */
	public static String toHex(int value) {
		String hex = Integer.toHexString(value).toUpperCase();
		// Negative values have eight hex digits, e.g. -1 gives "FFFFFFFF".
		return hex.length() < 2 ? "0" + hex : hex;
	}

	/** 当前日期 yyMMdd */
	public static String getCurrentDate() {
		// A new formatter on each call avoids sharing SimpleDateFormat between threads; it uses
		// the default time zone.
		return new SimpleDateFormat("yyMMdd").format(new Date());
	}

	/** 当前时间 HHmmss */
	public static String getCurrentTime() {
		return new SimpleDateFormat("HHmmss").format(new Date());
	}

	/** 8 位二进制串转一个字节，如 "10011010" 得 0x9A */
	public static byte binaryStr2Byte(String binary) {
		// Only the low 8 bits survive the cast, e.g. "100000001" (257) gives 0x01.
		return (byte) Integer.parseInt(binary, 2);
	}
}
