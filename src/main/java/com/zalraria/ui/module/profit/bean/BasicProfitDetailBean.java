/*
 * Holds one page of income detail: paging fields, a total, three count fields and a root list of
 * RootBean rows with source, contact, bonus and date, every value kept as a string.
 */
package com.zalraria.ui.module.profit.bean;

import java.util.List;

/**
 * 基础收益详情
 */

public class BasicProfitDetailBean {

    /**
     * totalProperty : 1
     * start : 0
     * limit : 10
     * totalIncome : 2
     * onlineVipNum : 0
     * posVipNum : 0
     * invitedMerchantNum : 1
     */

    public String totalProperty;
    public String start;
    public String limit;
    public String totalIncome;
    public String onlineVipNum;
    public String posVipNum;
    public String invitedMerchantNum;
    public List<RootBean> root;

    public class RootBean {
        public String source;
        public String fromLinkman;
        public String bonus;
        public String date;
    }
}
