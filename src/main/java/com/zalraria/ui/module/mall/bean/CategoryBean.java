/*
 * Serializable holder for one product category: its id, name and remarks.
 */
package com.zalraria.ui.module.mall.bean;

import java.io.Serializable;

public class CategoryBean implements Serializable {

    public String id;
    public String name;
    public String remarks;
}
