/*
 * Carries one income record as Serializable text fields: when it was created, the amount, where it
 * came from, and the member and inviter it concerns. Each setter stores its argument unchanged and
 * each getter returns it, or null when it was never set.
 */
package com.zalraria.model;

import java.io.Serializable;

public class IncomeDetail implements Serializable {

    private String createDate;
    private String income;
    private String incomeSource;
    private String memberInviterLevel;
    private String memberInviterName;
    private String memberName;
    private String sourceRemarks;

    public String getCreateDate() {
        return this.createDate;
    }

    /**
     * The amount is text, so a total across several records needs each value parsed first. The
     * caller must handle a null or non-numeric entry.
     */
    public String getIncome() {
        return this.income;
    }

    public String getIncomeSource() {
        return this.incomeSource;
    }

    public String getMemberInviterLevel() {
        return this.memberInviterLevel;
    }

    public String getMemberInviterName() {
        return this.memberInviterName;
    }

    public String getMemberName() {
        return this.memberName;
    }

    public String getSourceRemarks() {
        return this.sourceRemarks;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public void setIncomeSource(String incomeSource) {
        this.incomeSource = incomeSource;
    }

    public void setMemberInviterLevel(String memberInviterLevel) {
        this.memberInviterLevel = memberInviterLevel;
    }

    public void setMemberInviterName(String memberInviterName) {
        this.memberInviterName = memberInviterName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setSourceRemarks(String sourceRemarks) {
        this.sourceRemarks = sourceRemarks;
    }
}
