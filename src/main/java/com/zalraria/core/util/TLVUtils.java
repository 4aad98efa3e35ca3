package com.zalraria.core.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * EMV (BER) TLV lists such as field 55: a tag of one or more bytes, a length (one byte below
 * 0x80, else 0x81/0x82 followed by one or two length bytes) and the value.
 */
public class TLVUtils {

	public static class TLV {
		private final String tag;
		private final byte[] value;

		/**
		 * @param tag the tag bytes as upper-case hex, e.g. "9F26"
		 */
		public TLV(String tag, byte[] value) {
			this.tag = tag;
			this.value = value;
		}

		public String getTag() {
			return tag;
		}

		public byte[] getValue() {
			return value;
		}
	}

	/**
	 * Packs the entries in the map's order into hex text.
	 */
	public static String pack(Map<String, TLV> tlvs) {
		StringBuilder sb = new StringBuilder();
		for (TLV tlv : tlvs.values()) {
			int length = tlv.getValue().length;
			sb.append(tlv.getTag());
			if (length > 0xFF) {
				sb.append("82").append(ISOUtils.hexString(ISOUtils.len2TBytes(length, true)));
			} else if (length > 0x7F) {
				sb.append("81").append(ISOUtils.hexString(new byte[] { (byte) length }));
			} else {
				sb.append(ISOUtils.hexString(new byte[] { (byte) length }));
			}
			sb.append(ISOUtils.hexString(tlv.getValue()));
		}
		return sb.toString();
	}

	/**
	 * Reads every entry of data, keyed by its hex tag, in the order they come.
	 */
	public static Map<String, TLV> unpack2Map(byte[] data) {
		Map<String, TLV> result = new LinkedHashMap<String, TLV>();
		int i = 0;
		while (i < data.length) {
			int tagStart = i;
			// low five bits all set: the tag goes on while the next byte has its high bit set
			if ((data[i++] & 0x1F) == 0x1F) {
				while ((data[i++] & 0x80) != 0) {
				}
			}
			String tag = ISOUtils.hexString(data, tagStart, i - tagStart);
			int length = data[i++] & 0xFF;
			if ((length & 0x80) != 0) {
				int count = length & 0x7F;
				length = 0;
				for (int n = 0; n < count; n++) {
					length = (length << 8) | (data[i++] & 0xFF);
				}
			}
			if (i + length > data.length) {
				throw new IllegalArgumentException("TLV " + tag + " 长度超出数据:" + length);
			}
			result.put(tag, new TLV(tag, ISOUtils.subarray(data, i, length)));
			i += length;
		}
		return result;
	}
}
