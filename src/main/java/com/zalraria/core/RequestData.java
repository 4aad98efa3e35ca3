/*
 * Holds the values of one outgoing request as a plain mutable bean: transaction type, version,
 * platform, package type, serial number, request date and time, OEM organization id, app tag,
 * model, system version, flow number, location details, an app-store flag, and the packed body
 * bytes. Every field starts null and changes only through its setter. The class does no
 * validation, formatting or conversion, so callers must supply each value already in the form the
 * receiver expects.
 */
package com.zalraria.core;

public class RequestData {
    private String transType;
    private String version;
    private String platform;
    private String packageType;
    private String serialNo;
    /**
     * Date and time are kept as two separate strings, and nothing here checks their format.
     */
    private String reqDate;
    private String reqTime;
    private String oemOrganId;
    private String appTag;
    private String appModel;
    private String appSysVer;
    private String appFlowNo;
    private String location;
    private String locationAddress;
    /**
     * This flag is a String, not a boolean, so it is passed on exactly as the caller set it.
     */
    private String isAppStoreVersion;
    /**
     * This is the only field held as bytes. The setter and getter pass the array by reference, so
     * changes to the caller's array after setPackageData show through here.
     */
    private byte[] packageData;// 请求数据

    /**
     * Leaves every field null. Any field not set later stays null when it is read.
     */
    public RequestData() {
    }

    public String getAppFlowNo() {
        return appFlowNo;
    }

    public String getAppModel() {
        return appModel;
    }

    public String getAppSysVer() {
        return appSysVer;
    }

    public String getAppTag() {
        return appTag;
    }

    public String getIsAppStoreVersion() {
        return isAppStoreVersion;
    }

    public String getLocation() {
        return location;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public String getOemOrganId() {
        return oemOrganId;
    }

    public byte[] getPackageData() {
        return packageData;
    }

    public String getPackageType() {
        return packageType;
    }

    public String getPlatform() {
        return platform;
    }

    public String getReqDate() {
        return reqDate;
    }

    public String getReqTime() {
        return reqTime;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public String getTransType() {
        return transType;
    }

    public String getVersion() {
        return version;
    }

    public void setAppFlowNo(String appFlowNo) {
        this.appFlowNo = appFlowNo;
    }

    public void setAppModel(String appModel) {
        this.appModel = appModel;
    }

    public void setAppSysVer(String appSysVer) {
        this.appSysVer = appSysVer;
    }

    public void setAppTag(String appTag) {
        this.appTag = appTag;
    }

    public void setIsAppStoreVersion(String isAppStoreVersion) {
        this.isAppStoreVersion = isAppStoreVersion;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    public void setOemOrganId(String oemOrganId) {
        this.oemOrganId = oemOrganId;
    }

    public void setPackageData(byte[] packageData) {
        this.packageData = packageData;
    }

    public void setPackageType(String packageType) {
        this.packageType = packageType;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setReqDate(String reqDate) {
        this.reqDate = reqDate;
    }

    public void setReqTime(String reqTime) {
        this.reqTime = reqTime;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
