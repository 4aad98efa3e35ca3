/*
 * Holds the values of one reply as a plain mutable bean: app tag, update flag and URL, transaction
 * type, package type, response code, message, date and time, transaction number, and the body.
 * Fields start null unless set by a setter or by the one-argument constructor. Unlike RequestData,
 * the body is a String rather than a byte array.
 */
package com.zalraria.core;

public class ResponseData {

    private String appTag;
    private String updateFlag;
    private String transType;
    private String packageType;
    private String respCode;
    private String respMsg;
    private String respDate;
    private String respTime;
    private String updateURL;
    private String transNo;
    /**
     * The body is stored as a String, so any binary content must already be encoded by whoever
     * sets it.
     */
    private String packageData;// 响应数据

    public ResponseData() {
    }

    /**
     * Sets only packageType. Every other field stays null until its setter runs.
     */
    public ResponseData(String packageType) {
        this.packageType = packageType;
    }

    public String getAppTag() {
        return appTag;
    }

    public String getPackageData() {
        return packageData;
    }

    public String getPackageType() {
        return packageType;
    }

    public String getRespCode() {
        return respCode;
    }

    public String getRespDate() {
        return respDate;
    }

    public String getRespMsg() {
        return respMsg;
    }

    public String getRespTime() {
        return respTime;
    }

    public String getTransNo() {
        return transNo;
    }

    public String getTransType() {
        return transType;
    }

    public String getUpdateFlag() {
        return updateFlag;
    }

    public String getUpdateURL() {
        return updateURL;
    }

    public void setAppTag(String appTag) {
        this.appTag = appTag;
    }

    public void setPackageData(String packageData) {
        this.packageData = packageData;
    }

    public void setPackageType(String packageType) {
        this.packageType = packageType;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public void setRespDate(String respDate) {
        this.respDate = respDate;
    }

    public void setRespMsg(String respMsg) {
        this.respMsg = respMsg;
    }

    public void setRespTime(String respTime) {
        this.respTime = respTime;
    }

    public void setTransNo(String transNo) {
        this.transNo = transNo;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public void setUpdateFlag(String updateFlag) {
        this.updateFlag = updateFlag;
    }

    public void setUpdateURL(String updateURL) {
        this.updateURL = updateURL;
    }

}
