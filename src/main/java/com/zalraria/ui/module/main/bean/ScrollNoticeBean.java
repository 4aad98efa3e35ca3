/*
 * Data holder pairing a service phone number with a list of RootBean entries.
 */
package com.zalraria.ui.module.main.bean;

import java.util.List;

public class ScrollNoticeBean {

    public String servicePhone;
    public List<RootBean> root;

    /**
     * RootBean is an inner, non-static class, so each instance is tied to an enclosing
     * ScrollNoticeBean.
     */
    public class RootBean {

        public String fromLinkman;
        public String bonus;

        @Override
        public String toString() {
            return "RootBean [fromLinkman=" + fromLinkman + ", bonus=" + bonus +
                    "]";
        }
    }


}
