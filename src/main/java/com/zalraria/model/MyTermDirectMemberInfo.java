/*
 * Carries per-member counts and totals as Serializable String fields, each stored and returned
 * unchanged by its accessors.
 */
package com.zalraria.model;

import java.io.Serializable;

public class MyTermDirectMemberInfo implements Serializable {

    private String levelThreeMemberNum;
    private String levelTwoMemberNum;
    private String memberName;
    private String merchantId;
    private String totalIncome;
    private String totalTradingVolume;

    /**
     * Member counts are text, so they must be parsed before adding. Joining levelTwoMemberNum "2"
     * and levelThreeMemberNum "5" as strings gives "25" instead of 7.
     */
    public String getLevelThreeMemberNum() {
        return this.levelThreeMemberNum;
    }

    public String getLevelTwoMemberNum() {
        return this.levelTwoMemberNum;
    }

    public String getMemberName() {
        return this.memberName;
    }

    public String getMerchantId() {
        return this.merchantId;
    }

    public String getTotalIncome() {
        return this.totalIncome;
    }

    /**
     * totalTradingVolume and totalIncome are returned as stored; nothing here sums them from other
     * records.
     */
    public String getTotalTradingVolume() {
        return this.totalTradingVolume;
    }

    public void setLevelThreeMemberNum(String levelThreeMemberNum) {
        this.levelThreeMemberNum = levelThreeMemberNum;
    }

    public void setLevelTwoMemberNum(String levelTwoMemberNum) {
        this.levelTwoMemberNum = levelTwoMemberNum;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setTotalIncome(String totalIncome) {
        this.totalIncome = totalIncome;
    }

    public void setTotalTradingVolume(String totalTradingVolume) {
        this.totalTradingVolume = totalTradingVolume;
    }
}
