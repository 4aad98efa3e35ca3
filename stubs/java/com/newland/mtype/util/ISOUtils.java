/* Stand-in for the Newland SDK's ISOUtils: hex, BCD and byte-array helpers. */
package com.newland.mtype.util;

import com.newland.mtype.tlv.TLVPackage;

public class ISOUtils {

	private static final String HEX = "0123456789ABCDEF";

	/** Upper-case hex of the bytes. */
	public static String hexString(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (byte x : b) {
			sb.append(HEX.charAt((x >> 4) & 0x0F)).append(HEX.charAt(x & 0x0F));
		}
		return sb.toString();
	}

	/** Hex text to bytes; an odd length gets a leading 0, a non-hex digit throws. */
	public static byte[] hex2byte(String s) {
		if (s.length() % 2 != 0) {
			s = "0" + s;
		}
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	public static int bytesToInt(byte[] b, int offset, int len, boolean bigEndian) {
		int value = 0;
		for (int i = 0; i < len; i++) {
			int k = bigEndian ? offset + i : offset + len - 1 - i;
			value = (value << 8) | (b[k] & 0xFF);
		}
		return value;
	}

	/**
	 * value as BCD of the given number of digits, zero-filled on the left; an odd digit count is
	 * padded with a 0 nibble on the left (padLeft) or the right.
	 */
	public static byte[] intToBCD(int value, int digits, boolean padLeft) {
		StringBuilder s = new StringBuilder(String.valueOf(value));
		while (s.length() < digits) {
			s.insert(0, '0');
		}
		if (s.length() % 2 != 0) {
			if (padLeft) {
				s.insert(0, '0');
			} else {
				s.append('0');
			}
		}
		return hex2byte(s.toString());
	}

	public static TLVPackage newTlvPackage() {
		return new TLVPackage();
	}

	public static byte[] subarray(byte[] b, int offset, int len) {
		byte[] d = new byte[len];
		System.arraycopy(b, offset, d, 0, len);
		return d;
	}

	/** s without the trailing pad characters. */
	public static String unPadRight(String s, char pad) {
		int end = s.length();
		while (end > 0 && s.charAt(end - 1) == pad) {
			end--;
		}
		return s.substring(0, end);
	}

	/** b without the trailing pad bytes. */
	public static byte[] unpadRight(byte[] b, byte pad) {
		int end = b.length;
		while (end > 0 && b[end - 1] == pad) {
			end--;
		}
		return subarray(b, 0, end);
	}
}
