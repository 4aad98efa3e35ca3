/* Stand-in for the Newland SDK's Dump: a printable hex dump, 16 bytes a line. */
package com.newland.mtype.util;

public class Dump {

	public static String getHexDump(byte[] b) {
		if (b == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b.length; i += 16) {
			sb.append(String.format("%04X:", i));
			for (int k = i; k < Math.min(i + 16, b.length); k++) {
				sb.append(String.format(" %02X", b[k] & 0xFF));
			}
			sb.append('\n');
		}
		return sb.toString();
	}
}
