/*
 * Holds one page of income data: paging and total fields, four monthly income figures and a root
 * list of RootBean rows. Each row gives a source merchant, contact, phone and bonus sum, and every
 * value is kept as a string.
 */
package com.zalraria.ui.module.profit.bean;

import java.util.List;

/**
 * 基础收益
 */

public class BasicProfitBean {

    /**
     * totalProperty : 1
     * start : 0
     * limit : 10
     * totalIncome : 2
     * firstMonthIncome : 0
     * secondMonthIncome : 0
     * thirdMonthIncome : 0
     * fourthMonthIncome : 0
     */

    public String totalProperty;
    public String start;
    public String limit;
    public String totalIncome;
    public String firstMonthIncome;
    public String secondMonthIncome;
    public String thirdMonthIncome;
    public String fourthMonthIncome;
    public List<RootBean> root;

    public class RootBean {
        public String fromMerchantId;
        public String fromLinkman;
        public String fromTel;
        public String sumBonus;
    }
}
