/*
 * Holds three working keys (PIN, MAC, track), each paired with its check value; it has no setters,
 * so values come only from the constructor.
 */
package com.zalraria.device.resources;

public class UpdateWorkingKeyContext {
	private byte[] pinWk;
	private byte[] pinCheckValue;
	private byte[] macWk;
	private byte[] macCheckValue;
	private byte[] trackWk;
	private byte[] trackCheckValue;

	/**
	 * Arrays are stored as given, not copied, so changing one afterwards changes what the getters
	 * return; each key argument is followed by its check value.
	 */
	public UpdateWorkingKeyContext(byte[] pinWk, byte[] pinCheckValue,
			byte[] macWk, byte[] macCheckValue, byte[] trackWk,
			byte[] trackCheckValue) {
		this.pinWk = pinWk;
		this.pinCheckValue = pinCheckValue;
		this.macWk = macWk;
		this.macCheckValue = macCheckValue;
		this.trackWk = trackWk;
		this.trackCheckValue = trackCheckValue;
	}

	public byte[] getMacCheckValue() {
		return macCheckValue;
	}

	public byte[] getMacWk() {
		return macWk;
	}

	public byte[] getPinCheckValue() {
		return pinCheckValue;
	}

	public byte[] getPinWk() {
		return pinWk;
	}

	public byte[] getTrackCheckValue() {
		return trackCheckValue;
	}

	public byte[] getTrackWk() {
		return trackWk;
	}

}
