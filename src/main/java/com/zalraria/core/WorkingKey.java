/*
 * Groups the PIN, MAC, track and TMK keys, each as an ISOKey of key and check value. Both
 * constructors always build pin and mac, even when their arrays are null. track is built only when
 * trackkey is non-null, and tmk only when tmkkey is non-null; the six-argument form never sets
 * tmk. A key that was not built makes its getter return null.
 */
package com.zalraria.core;

public class WorkingKey {
	ISOKey pin;
	ISOKey mac;
	ISOKey track;
	ISOKey tmk;
	
    public WorkingKey(byte[] pinkey,byte[] pinCheckValue,byte[] mackey,byte[] macCheckValue,byte[] trackkey,byte[] trackCheckValue) {
    	pin = new ISOKey(pinkey,pinCheckValue);
    	mac = new ISOKey(mackey, macCheckValue);
    	if(trackkey!=null)
    	track = new ISOKey(trackkey, trackCheckValue);
    }
	
    public WorkingKey(byte[] pinkey,byte[] pinCheckValue,byte[] mackey,byte[] macCheckValue,byte[] trackkey,byte[] trackCheckValue,byte[] tmkkey,byte[] tmkCheckValue) {
    	pin = new ISOKey(pinkey,pinCheckValue);
    	mac = new ISOKey(mackey, macCheckValue);
    	if(trackkey!=null)
    	track = new ISOKey(trackkey, trackCheckValue);
    	if(tmkkey!=null)
    		tmk = new ISOKey(tmkkey, tmkCheckValue);
	}
	public ISOKey getMacKey() {
		return mac;
	}
	public ISOKey getPinKey() {
		return pin;
	}

	public ISOKey getTmk() {
		return tmk;
	}

	public ISOKey getTrackKey() {
		return track;
	}
}
