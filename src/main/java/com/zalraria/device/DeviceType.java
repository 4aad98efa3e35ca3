/*
 * Describes each supported reader model by its connection kind, integer code, and whether it has a
 * keyboard and a screen. parse converts a stored code back to a constant and getIntValue gives the
 * code, so the two must stay matched when a model is added.
 */
package com.zalraria.device;

public enum DeviceType {
    NONE(DeviceConnectType.NONE, -1, false, false), 
    ME11(DeviceConnectType.AUDIO, 0, false, false), 
    ME30(DeviceConnectType.BLUETOOTH, 1, true, true),
    P27(DeviceConnectType.BLUETOOTH, 2, false, false),
    M60A1(DeviceConnectType.AUDIO, 3, false, false),
    M60A2(DeviceConnectType.BLUETOOTH, 4, false, false),
    M60B1(DeviceConnectType.BLUETOOTH, 5, true, true),
    P92(DeviceConnectType.INTERNAL,6, false,false),
	BBPOS(DeviceConnectType.BLUETOOTH,7,false,false),
	P8(DeviceConnectType.BLUETOOTH,8,true,true),
	I21B(DeviceConnectType.BLUETOOTH,9,false,false),
	ANFPOS(DeviceConnectType.BLUETOOTH, 10, true, true), //安付POS
	ANFPOSSHOUSHUA(DeviceConnectType.BLUETOOTH, 11, false, false);   //安付手刷
	  

    private DeviceConnectType connectType;
    private int value;
    /**
     * True for ME30, M60B1, P8 and ANFPOS, the same four models that report a screen.
     */
    private boolean havKeyboard;
    private boolean havScreen;

    DeviceType(DeviceConnectType connectType, int value, boolean havKeyboard, boolean havScreen) {
        this.connectType = connectType;
        this.value = value;
        this.havKeyboard = havKeyboard;
        this.havScreen = havScreen;
    }

    public DeviceConnectType getConnectType() {
        return connectType;
    }

    public int getIntValue() {
        return value;
    }

    public boolean isHavKeyboard() {
        return havKeyboard;
    }

    public boolean isHavScreen() {
        return havScreen;
    }

	/**
	 * Unknown codes, including -1, map to NONE; for example parse(10) gives ANFPOS, a Bluetooth
	 * model with keyboard and screen.
	 */
	public static DeviceType parse(int deviceType) {
    	switch(deviceType) {
	    	case 0:
				return ME11;
			case 1:
				return ME30;
			case 2:
				return P27;
			case 3:
				return M60A1;
			case 4:
				return M60A2;
			case 5:
				return M60B1;
    		case 6:
    			return P92;
			case 7:
				return BBPOS;
			case 8:
				return P8;
			case 9:
				return I21B;
			case 10:
				return ANFPOS;
			case 11:
				return ANFPOSSHOUSHUA;
			default:
				return NONE;
    	}
    }
}
