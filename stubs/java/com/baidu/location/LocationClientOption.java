/*
 * Stand-in for the Baidu location SDK's LocationClientOption. The stand-in client uses the scan
 * span and whether an address is wanted; the other settings are kept as given.
 */
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    private LocationMode locationMode = LocationMode.Hight_Accuracy;
    private String coorType;
    int scanSpan;
    boolean needAddress;
    private boolean openGps;
    private String prodName;

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    /** The coordinate system of the fixes; the stand-in reports the position as the tester gave it. */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Milliseconds between fixes while started; below 1000 the client locates once per request. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }
}
