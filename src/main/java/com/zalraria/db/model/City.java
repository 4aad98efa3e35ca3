/*
 * Maps one row of the cities table, where rows form a tree through parent, which holds the id of
 * the row one level up. getParent looks that row up through the given DbManager, while parentName
 * is not a column and stays null until a caller sets it.
 */
package com.zalraria.db.model;

import org.xutils.DbManager;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

/**
 * 省市，appdata.db 的 cities 表；parent 为上级的 id，type "3" 为城市
 */
@Table(name = "cities")
public class City {

    @Column(name = "id", isId = true)
    private String id;
    @Column(name = "name")
    private String name;
    @Column(name = "parent")
    private String parent; // 上级 id
    @Column(name = "type")
    private String type;
    @Column(name = "pinyin")
    private String pinyin; // 全拼
    @Column(name = "short_pinyin")
    private String shortPinyin; // 首字母

    /** 上级名称，不在表中，由 DBHelper.getCityById 填入 */
    private String parentName;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the raw parent column without a lookup; use getParent for the row itself.
     */
    public String getParentId() {
        return parent;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    /**
     * 上级（城市的省份），没有时为 null
     */
    public City getParent(DbManager db) throws DbException {
        return db.findById(City.class, parent);
    }
}
