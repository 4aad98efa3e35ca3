package com.zalraria.ui.module.mall.bean;

/**
 * Filled from the getCategoryList data array; name becomes a tab title.
 */
public class CategoryBean {

    public String id;
    public String name;
    public String remarks;
}
