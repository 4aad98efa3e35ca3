/*
 * Serializable wrapper around a single String value, which stays null until setValue is called.
 */
package com.garrador.image;

import java.io.Serializable;

public class SerialStringHolder implements Serializable {

	private static final long serialVersionUID = -8590096475683845441L;

	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
