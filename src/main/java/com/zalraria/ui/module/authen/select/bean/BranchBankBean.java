/*
 * Shape of a branch-list response's data object: a root array whose entries hold a branch's name,
 * code, id and location fields, with toString methods that print every field.
 */
package com.zalraria.ui.module.authen.select.bean;

import java.util.List;

/**
 * 支行
 */
public class BranchBankBean {

    /**
     * Null when the data object has no root key.
     */
    public List<RootBean> root;

    @Override
    public String toString() {
        return "BranchBankBean [root=" + root + "]";
    }

    public class RootBean {
        public String bank;
        public String city;
        public String cityCode;
        public String code;
        public String id;
        public String name;
        public String province;

        @Override
        public String toString() {
            return "RootBean [bank=" + bank + ", city=" + city + ", cityCode=" + cityCode + ", code=" + code + ", id=" + id
                    + ", name=" + name + ", province=" + province + "]";
        }
    }
}
