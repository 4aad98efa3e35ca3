package com.zalraria.ui.module.global.bean;

/**
 * 轮播图返回实体类
 */
public class BannerBean {

    /** 记录id */
    public String id;

    /** 创建该条记录操作人 */
    public String createBy;

    /** 记录创建时间 */
    public String createDate;

    /** 记录更新时间 */
    public String updateDate;

    /** OEM机构id */
    public String oemOrganId;

    /** 更新该条记录人 */
    public String updateBy;

    /** 链接地址 */
    public String link;

    /** banner链接地址 */
    public String url;

    /** 标题 */
    public String linkTitle;

    /** 资源ID */
    public String resId;

    /** 备注信息 */
    public String remarks;

    /** 排序 */
    public String sort;

    /** 逻辑删除标记 */
    public String delFlag;
}
