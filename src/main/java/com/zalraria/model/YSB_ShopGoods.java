/*
 * Holds one shop goods record as a plain serializable bean: each field is private, read through a
 * getter and written through a setter that stores the argument unchanged, with no validation,
 * parsing or derived values. Only the two prices are numeric (float); every other field, including
 * inventory, dates and flags, is kept as a String, so any conversion or checking happens in code
 * that reads the bean.
 */
package com.zalraria.model;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances go through Java object streams, which needs every field
 * type to be serializable; here all fields are float or String.
 */
public class YSB_ShopGoods implements Serializable {
    /**
     * Prices are float, so values such as 0.1 are stored only approximately; actualPrice and
     * marketPrice are independent and nothing here keeps one below the other.
     */
    private float actualPrice;
    private String bonus;
    private String categoryId;
    private String categoryName;
    private String categorySort;
    private String createBy;
    /**
     * Creation and update dates are free text, and the setters enforce no format.
     */
    private String createDate;
    private String delFlag;
    private String freightBonus;
    private String id;
    private String imageUrl;
    /**
     * Inventory is a String, so stock counts are not checked for being numeric or non-negative
     * when set.
     */
    private String inventory;
    private String isRecommend;
    private float marketPrice;
    private String name;
    private String payType;
    private String remarks;
    private String updateBy;
    private String updateDate;

    /**
     * The no-argument constructor leaves every String field null and both prices at 0.0f until the
     * setters are called.
     */
    public YSB_ShopGoods() {
    }

    public float getActualPrice() {
        return this.actualPrice;
    }

    public String getBonus() {
        return this.bonus;
    }

    public String getCategoryId() {
        return this.categoryId;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public String getCategorySort() {
        return this.categorySort;
    }

    public String getCreateBy() {
        return this.createBy;
    }

    public String getCreateDate() {
        return this.createDate;
    }

    public String getDelFlag() {
        return this.delFlag;
    }

    public String getFreightBonus() {
        return this.freightBonus;
    }

    public String getId() {
        return this.id;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getInventory() {
        return this.inventory;
    }

    public String getIsRecommend() {
        return this.isRecommend;
    }

    public float getMarketPrice() {
        return this.marketPrice;
    }

    public String getName() {
        return this.name;
    }

    public String getPayType() {
        return this.payType;
    }

    public String getRemarks() {
        return this.remarks;
    }

    public String getUpdateBy() {
        return this.updateBy;
    }

    public String getUpdateDate() {
        return this.updateDate;
    }

    public void setActualPrice(float actualPrice) {
        this.actualPrice = actualPrice;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategorySort(String categorySort) {
        this.categorySort = categorySort;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }

    public void setFreightBonus(String freightBonus) {
        this.freightBonus = freightBonus;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setInventory(String inventory) {
        this.inventory = inventory;
    }

    public void setIsRecommend(String isRecommend) {
        this.isRecommend = isRecommend;
    }

    public void setMarketPrice(float marketPrice) {
        this.marketPrice = marketPrice;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }
}
