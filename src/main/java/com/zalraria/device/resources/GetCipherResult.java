/*
 * Holds an encrypted PIN byte array and a separately set length; neither setter checks that they
 * agree.
 */
package com.zalraria.device.resources;

public class GetCipherResult {
	private int cipherLen;
	private byte[] encrypPin;

	public int getCipherLen() {
		return cipherLen;
	}

	public byte[] getEncrypPin() {
		return encrypPin;
	}

	public void setCipherLen(int cipherLen) {
		this.cipherLen = cipherLen;
	}

	public void setEncrypPin(byte[] encrypPin) {
		this.encrypPin = encrypPin;
	}
}
