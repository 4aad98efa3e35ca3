/*
 * Holds one tag-length-value entry as three strings and converts it with
 * Util.hexStringToByteArray. The text forms join the raw strings, while toByteArray joins their
 * converted bytes.
 */
package com.elvotro.protol.android.icdata;

import com.elvotro.android.ftf.Util;

public class TlvData {

	private String tag;
	private String len;
	private String value;

	public TlvData(String tag, String len, String value) {
		this.tag = tag;
		this.len = len;
		this.value = value;
	}

	public String getLen() {
		return len;
	}

	public String getTag() {
		return tag;
	}

	public String getValue() {
		return value;
	}

	public void setLen(String len) {
		this.len = len;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String tagAndValueString() {
		// Omits len and separates tag from value with a run of spaces.
		return tag + "       " + value;
	}

	public String testToString() {
		return "tag: " + tag + ", len: " + len + ", value: " + value;
	}

	/**
	 * Each part is converted separately and copied back to back. If they yield 1, 1 and 2 bytes,
	 * dest holds 4 bytes with the value starting at offset 2. len is not checked against the size
	 * of the value.
	 */
	public byte[] toByteArray() {

		byte[] tags = Util.hexStringToByteArray(tag);
		byte[] lens = Util.hexStringToByteArray(len);
		byte[] values = Util.hexStringToByteArray(value);

		byte[] dest = new byte[tags.length + lens.length + values.length];

		System.arraycopy(tags, 0, dest, 0, tags.length);
		System.arraycopy(lens, 0, dest, tags.length, lens.length);
		System.arraycopy(values, 0, dest, tags.length + lens.length,
				values.length);

		return dest;
	}

	@Override
	public String toString() {
		// With tag "5A", len "02" and value "1234" this returns "5A021234", the text that
		// toByteArray converts part by part.
		return tag + len + value;
	}

	public byte[] valueToByteArray() {
		return Util.hexStringToByteArray(value);
	}

}
