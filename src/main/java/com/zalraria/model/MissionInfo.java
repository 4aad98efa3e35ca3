/*
 * Holds one mission record as a bean of String fields; each setter writes its field and each
 * getter reads it, with no conversion, default or check. Numeric-looking values such as progress,
 * percentages, amounts, stage counts, sort keys and days of the month are all text, so any
 * arithmetic or ordering needs parsing by the caller.
 */
package com.zalraria.model;

/**
 * Unlike the other models this class is not Serializable, so it cannot be passed where
 * Serializable is required. The fields are package-private, so any class in com.zalraria.model can
 * read and write them without the accessors.
 */
public class MissionInfo {
    /**
     * Fields start as null and stay null until a setter or same-package code assigns them.
     */
    String createBy;
    String createDate;
    String currentProgress;
    String delFlag;
    String detailType;
    /**
     * finishWipeCardAmount and obtainWipeCardAmount are separate text amounts, and no relation
     * between them is enforced.
     */
    String finishWipeCardAmount;
    String id;
    String missionClass;
    String missionId;
    String missionType;
    String name;
    /**
     * obtainStartDayOfMonth and obtainEndDayOfMonth are independent text values. Nothing checks
     * that they are valid days or that the start is not after the end, so "25" and "5" are stored
     * as given.
     */
    String obtainEndDayOfMonth;
    String obtainStartDayOfMonth;
    String obtainWipeCardAmount;
    /**
     * percentComplete and currentProgress are stored separately. Neither is derived from the other
     * or from stages, so they can disagree.
     */
    String percentComplete;
    String progressTip;
    String rebateAmount;
    String remarks;
    /**
     * sort is text, so ordering missions by it as strings puts "10" before "9". Parse it to a
     * number to order numerically.
     */
    String sort;
    String stageText;
    /**
     * stages and stageText are held as independent strings, and no count or split is applied to
     * them here.
     */
    String stages;
    String status;
    String unit;
    String updateBy;
    String updateDate;

    public String getCreateBy() {
        return this.createBy;
    }

    public String getCreateDate() {
        return this.createDate;
    }

    public String getCurrentProgress() {
        return this.currentProgress;
    }

    public String getDelFlag() {
        return this.delFlag;
    }

    public String getDetailType() {
        return this.detailType;
    }

    public String getFinishWipeCardAmount() {
        return this.finishWipeCardAmount;
    }

    public String getId() {
        return this.id;
    }

    public String getMissionClass() {
        return this.missionClass;
    }

    public String getMissionId() {
        return this.missionId;
    }

    public String getMissionType() {
        return this.missionType;
    }

    public String getName() {
        return this.name;
    }

    public String getObtainEndDayOfMonth() {
        return this.obtainEndDayOfMonth;
    }

    public String getObtainStartDayOfMonth() {
        return this.obtainStartDayOfMonth;
    }

    public String getObtainWipeCardAmount() {
        return this.obtainWipeCardAmount;
    }

    public String getPercentComplete() {
        return this.percentComplete;
    }

    public String getProgressTip() {
        return this.progressTip;
    }

    public String getRebateAmount() {
        return this.rebateAmount;
    }

    public String getRemarks() {
        return this.remarks;
    }

    public String getSort() {
        return this.sort;
    }

    public String getStageText() {
        return this.stageText;
    }

    public String getStages() {
        return this.stages;
    }

    public String getStatus() {
        return this.status;
    }

    public String getUnit() {
        return this.unit;
    }

    public String getUpdateBy() {
        return this.updateBy;
    }

    public String getUpdateDate() {
        return this.updateDate;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setCurrentProgress(String currentProgress) {
        this.currentProgress = currentProgress;
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }

    public void setDetailType(String detailType) {
        this.detailType = detailType;
    }

    public void setFinishWipeCardAmount(String finishWipeCardAmount) {
        this.finishWipeCardAmount = finishWipeCardAmount;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMissionClass(String missionClass) {
        this.missionClass = missionClass;
    }

    public void setMissionId(String missionId) {
        this.missionId = missionId;
    }

    public void setMissionType(String missionType) {
        this.missionType = missionType;
    }

    /**
     * Like every setter here, it stores the argument unchanged, including null and empty strings.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setObtainEndDayOfMonth(String obtainEndDayOfMonth) {
        this.obtainEndDayOfMonth = obtainEndDayOfMonth;
    }

    public void setObtainStartDayOfMonth(String obtainStartDayOfMonth) {
        this.obtainStartDayOfMonth = obtainStartDayOfMonth;
    }

    public void setObtainWipeCardAmount(String obtainWipeCardAmount) {
        this.obtainWipeCardAmount = obtainWipeCardAmount;
    }

    /**
     * A value such as "50%" or "0.5" is kept as given, in whatever format the caller supplied.
     */
    public void setPercentComplete(String percentComplete) {
        this.percentComplete = percentComplete;
    }

    public void setProgressTip(String progressTip) {
        this.progressTip = progressTip;
    }

    public void setRebateAmount(String rebateAmount) {
        this.rebateAmount = rebateAmount;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setStageText(String stageText) {
        this.stageText = stageText;
    }

    public void setStages(String stages) {
        this.stages = stages;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }
}
