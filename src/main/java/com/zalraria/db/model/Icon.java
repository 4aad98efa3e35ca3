/*
 * Maps one row of the icons table, giving the glyph code and its colour string, which
 * getColorValue turns into an Android colour int.
 */
package com.zalraria.db.model;

import android.graphics.Color;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 图标字体中的图标，appdata.db 的 icons 表：名称、字形编码和颜色（#AARRGGBB）
 */
@Table(name = "icons")
public class Icon {

    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "name")
    private String name;
    @Column(name = "icon")
    private int icon; // 字形编码
    @Column(name = "color")
    private String color;

    /**
     * Declared explicitly because the two-argument constructor would otherwise remove the implicit
     * no-argument one.
     */
    public Icon() {
    }

    public Icon(int icon, String color) {
        this.icon = icon;
        this.color = color;
    }

    public int getIcon() {
        return icon;
    }

    public int getColorValue() {
        // For example "#FF0000FF" gives 0xFF0000FF, opaque blue; a string that parseColor cannot
        // read makes it throw IllegalArgumentException.
        return Color.parseColor(color);
    }
}
