/*
 * Mutable holder for a tag, length and value kept as plain strings; the public fields and the
 * setters share the same storage, and nothing here parses or validates them.
 */
package com.elvotro.cswiper4;

public class TLV {
	public String Tag;
	public String length;
	public String values;

	public String getLength() {
		return length;
	}

	public String getTag() {
		return Tag;
	}

	public String getValues() {
		return values;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public void setTag(String tag) {
		this.Tag = tag;
	}

	public void setValues(String values) {
		this.values = values;
	}
}
