/*
 * Holds one page of friend data: paging fields, friend and VIP counts, and a root list of RootBean
 * rows whose name and two VIP flags are all strings.
 */
package com.zalraria.ui.module.profit.bean;

import java.util.List;

/**
 * 我的商户
 */

public class MyFriendBean {

    /**
     * totalProperty : 1
     * start : 0
     * limit : 10
     * friendNum : 1
     * onlineVipNum : 0
     * posVipNum : 0
     */

    public String totalProperty;
    public String start;
    public String limit;
    public String friendNum;
    public String onlineVipNum;
    public String posVipNum;
    public List<RootBean> root;

    public class RootBean {
        public String name;
        public String isPosVip;
        public String isOnlineVip;
    }
}
