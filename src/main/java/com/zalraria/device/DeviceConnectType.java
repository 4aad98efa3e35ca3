/*
 * Maps connection kinds to integer codes; parse turns 0, 1 and 2 back into constants and any other
 * value, including -1, into BLUETOOTH rather than NONE.
 */
package com.zalraria.device;

public enum DeviceConnectType {
    NONE(-1), BLUETOOTH(0), AUDIO(1),INTERNAL(2);

    private int value;

    DeviceConnectType(int value) {
        this.value = value;
    }

    public int getIntValue() {
        return value;
    }

    public static DeviceConnectType parse(int type) {
		switch (type) {
			case 0:
				return BLUETOOTH;
			case 1:
				return AUDIO;
			case 2:
				return INTERNAL;
			default:
				return BLUETOOTH;
		}
	}
}
