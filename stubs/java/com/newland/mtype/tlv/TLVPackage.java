/*
 * Stand-in for the Newland SDK's TLVPackage: an ordered list of BER-TLV items. Tags are ints
 * (0x9F02 = 40706); values are bytes, or hex text for append(int, String).
 */
package com.newland.mtype.tlv;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class TLVPackage {

	private final List<Integer> tags = new ArrayList<Integer>();
	private final List<byte[]> values = new ArrayList<byte[]>();

	/** A null value adds nothing. */
	public void append(int tag, byte[] value) {
		if (value != null) {
			tags.add(tag);
			values.add(value);
		}
	}

	/** The value is hex text; an odd length gets a leading 0. */
	public void append(int tag, String hexValue) {
		if (hexValue != null) {
			append(tag, com.newland.mtype.util.ISOUtils.hex2byte(hexValue));
		}
	}

	public byte[] getValue(int tag) {
		for (int i = 0; i < tags.size(); i++) {
			if (tags.get(i) == tag) {
				return values.get(i);
			}
		}
		return null;
	}

	public byte[] pack() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < tags.size(); i++) {
			int tag = tags.get(i);
			for (int shift = 24; shift > 0; shift -= 8) {
				if ((tag >>> shift) != 0) {
					out.write(tag >>> shift);
				}
			}
			out.write(tag);
			byte[] value = values.get(i);
			if (value.length > 0xFF) {
				out.write(0x82);
				out.write(value.length >> 8);
			} else if (value.length > 0x7F) {
				out.write(0x81);
			}
			out.write(value.length);
			out.write(value, 0, value.length);
		}
		return out.toByteArray();
	}

	/**
	 * Replaces the items with those read from data. Throws IllegalArgumentException when an item
	 * runs past the end.
	 */
	public void unpack(byte[] data) {
		tags.clear();
		values.clear();
		int i = 0;
		try {
			while (i < data.length) {
				int tag = data[i++] & 0xFF;
				if ((tag & 0x1F) == 0x1F) {
					int b;
					do {
						b = data[i++] & 0xFF;
						tag = (tag << 8) | b;
					} while ((b & 0x80) != 0);
				}
				int len = data[i++] & 0xFF;
				if (len > 0x80) {
					int n = len - 0x80;
					len = 0;
					while (n-- > 0) {
						len = (len << 8) | (data[i++] & 0xFF);
					}
				}
				if (i + len > data.length) {
					throw new IllegalArgumentException("TLV value of tag " + Integer.toHexString(tag) + " runs past the end");
				}
				byte[] value = new byte[len];
				System.arraycopy(data, i, value, 0, len);
				i += len;
				append(tag, value);
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new IllegalArgumentException("truncated TLV data", e);
		}
	}
}
