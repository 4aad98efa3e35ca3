/*
 * Maps one row of the banks table through xUtils column annotations, with id as the primary key;
 * only name and code can be read back.
 */
package com.zalraria.db.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 银行，appdata.db 的 banks 表
 */
@Table(name = "banks")
public class Bank {

    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "name")
    private String name; // 银行名称
    @Column(name = "code")
    private String code; // 银行代码

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
