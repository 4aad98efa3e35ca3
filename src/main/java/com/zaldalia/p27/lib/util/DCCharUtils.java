/*
 * Static helpers for the reader code. Debug and info logs print only when DcConstant.isDebug is
 * true, while warnings and errors always print. Bytes and chars convert through their low 8 bits,
 * and hex strings convert both ways. praseTLVStr walks a BER-TLV byte array into TLVModel items
 * whose values are hex strings.
 */
package com.zaldalia.p27.lib.util;

import android.util.Log;

import com.zaldalia.p26.mzf.lib.util.DcConstant;
import com.zaldalia.p27.lib.model.TLVModel;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * 字节、字符与十六进制串的转换，TLV 解析和日志输出
 */
public class DCCharUtils {

	private static final String HEX = "0123456789ABCDEF";

	public static void showLogD(String tag, String msg) {
		if (DcConstant.isDebug) {
			// String.valueOf turns a null message into the text "null".
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void showLogI(String tag, String msg) {
		if (DcConstant.isDebug) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void showLogW(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void showLogE(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	/**
	 * 每个字符取低 8 位成一个字节
	 */
	public static byte[] StringToByteArray(String str) {
		byte[] bytes = new byte[str.length()];
		for (int i = 0; i < bytes.length; i++) {
			// Chars above 0xFF lose their high bits, e.g. char 0x0141 becomes byte 0x41.
			bytes[i] = (byte) str.charAt(i);
		}
		return bytes;
	}

	/**
	 * 每个字节按无符号值成一个字符
	 */
	public static char[] ByteToCharArray(byte[] bytes) {
		char[] chars = new char[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			chars[i] = byte2char(bytes[i]);
		}
		return chars;
	}

	public static char byte2char(byte b) {
		// Masking stops sign extension: byte -1 becomes char 255, not 0xFFFF.
		return (char) (b & 0xFF);
	}

	/**
	 * 字节数组转大写十六进制串，null 得 ""
	 */
	public static String showResult16Str(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// The & 0x0F after the shift matters because a negative byte shifts in sign bits.
			// (byte) 0xA5 yields "A5".
			sb.append(HEX.charAt((b >> 4) & 0x0F)).append(HEX.charAt(b & 0x0F));
		}
		return sb.toString();
	}

	/**
	 * 十六进制串转字节数组，大小写均可
	 */
	public static byte[] hexString2ByteArray(String hex) {
		// An odd-length string drops its last character, e.g. "0a1" gives {0x0A}. A non-hex pair
		// throws NumberFormatException.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	/**
	 * 末字符为其前所有字符的异或值时校验通过
	 */
	public static boolean checkOutStr_XOR(String str) {
		if (str == null || str.length() < 2) {
			return false;
		}
		char lrc = 0;
		// For "AB" followed by the char 0x03, the result is 0x41 ^ 0x42 = 0x03, so the check
		// passes.
		for (int i = 0; i < str.length() - 1; i++) {
			lrc ^= str.charAt(i);
		}
		return lrc == str.charAt(str.length() - 1);
	}

	/**
	 * 金额（元，如 "12.34"）转 12 位以分为单位的数字串（"000000001234"）
	 */
	public static String dealMoneyStr(String amount) {
		// Fractions beyond fen are cut, not rounded: "12.345" becomes 1234.5, then 1234, then
		// "000000001234". A result longer than 12 digits is returned unpadded and uncut. A
		// non-numeric string throws NumberFormatException.
		String fen = new BigDecimal(amount.trim()).movePointRight(2).setScale(0, RoundingMode.DOWN).toPlainString();
		while (fen.length() < 12) {
			fen = "0" + fen;
		}
		return fen;
	}

	/**
	 * 解析 BER-TLV 数据：标签首字节低 5 位全 1 时标签为 2 字节；长度 0x81、0x82 后跟 1、2 字节长度。
	 * 数据不完整时返回 null
	 */
	public static ArrayList<TLVModel> praseTLVStr(byte[] data) {
		ArrayList<TLVModel> list = new ArrayList<TLVModel>();
		int i = 0;
		while (i < data.length) {
			char tag = byte2char(data[i++]);
			char tag2 = 0;
			int tLen = 1;
			// A tag first byte like 0x9F has low bits 0x1F, so exactly one more tag byte is taken.
			if ((tag & 0x1F) == 0x1F) {
				if (i >= data.length) {
					return null;
				}
				tag2 = byte2char(data[i++]);
				tLen = 2;
			}
			if (i >= data.length) {
				return null;
			}
			int len = byte2char(data[i++]);
			// 0x81 takes one length byte and 0x82 takes two, e.g. 0x82 0x01 0x00 gives 256. Any
			// other first byte, including other values above 0x80, is used directly as the length.
			if (len == 0x81 || len == 0x82) {
				int n = len - 0x80;
				if (i + n > data.length) {
					return null;
				}
				len = 0;
				for (int k = 0; k < n; k++) {
					len = (len << 8) | byte2char(data[i++]);
				}
			}
			// Any truncation discards the whole list and returns null. Empty input gives an empty
			// list, and null input throws NullPointerException.
			if (i + len > data.length) {
				return null;
			}
			byte[] value = new byte[len];
			System.arraycopy(data, i, value, 0, len);
			i += len;
			list.add(new TLVModel(tLen, tag, tag2, len, showResult16Str(value)));
		}
		return list;
	}
}
