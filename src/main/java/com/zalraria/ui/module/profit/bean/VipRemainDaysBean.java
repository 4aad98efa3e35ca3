/*
 * Holds one page of VIP rows: three paging fields and a root list of RootBean entries with
 * contact, type, date, VIP type, day count and phone, all as strings.
 */
package com.zalraria.ui.module.profit.bean;

import java.util.List;

/**
 * vip剩余天数
 */

public class VipRemainDaysBean {

    /**
     * totalProperty : 1
     * start : 0
     * limit : 10
     */

    public String totalProperty;
    public String start;
    public String limit;
    public List<RootBean> root;

    public class RootBean {
        public String fromLinkman;
        public String fromType;
        public String createDate;
        public String vipType;
        public String dayNum;
        public String fromTel;
    }
}
