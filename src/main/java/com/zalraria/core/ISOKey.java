/*
 * Pairs a key's bytes with its check value in one mutable holder. The constructor and setters
 * store the given arrays by reference, so the caller and this object share them.
 */
package com.zalraria.core;

public class ISOKey {
	private byte[] key;
	private byte[] checkValue;

    public ISOKey(byte[] key, byte[] checkValue) {
    	this.key = key;
    	this.checkValue = checkValue;
    }
    
	public byte[] getCheckValue() {
		return checkValue;
	}

	public byte[] getKey() {
		return key;
	}

	public void setCheckValue(byte[] checkValue) {
		this.checkValue = checkValue;
	}
	
	public void setKey(byte[] key) {
		this.key = key;
	}
}
