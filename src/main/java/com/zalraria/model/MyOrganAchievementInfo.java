/*
 * Carries one member's achievement figures as Serializable String fields with plain accessors and
 * no computation.
 */
package com.zalraria.model;

import java.io.Serializable;

public class MyOrganAchievementInfo implements Serializable {

    private String inviteProfit;
    private String memberLevel;
    private String memberName;
    private String organProfit;
    private String totalProfit;

    public String getInviteProfit() {
        return this.inviteProfit;
    }

    public String getMemberLevel() {
        return this.memberLevel;
    }

    public String getMemberName() {
        return this.memberName;
    }

    public String getOrganProfit() {
        return this.organProfit;
    }

    /**
     * totalProfit is stored on its own and is not computed from inviteProfit and organProfit. With
     * inviteProfit "3" and organProfit "4", it still returns whatever was set, or null.
     */
    public String getTotalProfit() {
        return this.totalProfit;
    }

    public void setInviteProfit(String inviteProfit) {
        this.inviteProfit = inviteProfit;
    }

    public void setMemberLevel(String memberLevel) {
        this.memberLevel = memberLevel;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setOrganProfit(String organProfit) {
        this.organProfit = organProfit;
    }

    public void setTotalProfit(String totalProfit) {
        this.totalProfit = totalProfit;
    }
}
