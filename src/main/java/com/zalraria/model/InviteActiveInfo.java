/*
 * Carries one member's invite-activity state as Serializable String fields, stored and returned by
 * plain accessors with no checks.
 */
package com.zalraria.model;

import java.io.Serializable;

public class InviteActiveInfo implements Serializable {

    private String activeStatus;
    private String amountRemaining;
    private String daysRemaining;
    private String memberName;
    private String merchantId;

    public String getActiveStatus() {
        return this.activeStatus;
    }

    public String getAmountRemaining() {
        return this.amountRemaining;
    }

    /**
     * daysRemaining and amountRemaining are text, not numbers. Nothing here derives them or keeps
     * them non-negative, so callers parse them and allow for null.
     */
    public String getDaysRemaining() {
        return this.daysRemaining;
    }

    public String getMemberName() {
        return this.memberName;
    }

    public String getMerchantId() {
        return this.merchantId;
    }

    public void setActiveStatus(String activeStatus) {
        this.activeStatus = activeStatus;
    }

    public void setAmountRemaining(String amountRemaining) {
        this.amountRemaining = amountRemaining;
    }

    public void setDaysRemaining(String daysRemaining) {
        this.daysRemaining = daysRemaining;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }
}
