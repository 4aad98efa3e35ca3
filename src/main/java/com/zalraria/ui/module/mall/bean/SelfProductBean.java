/*
 * Serializable record of one product, with public fields set directly and no setters.
 */
package com.zalraria.ui.module.mall.bean;

import java.io.Serializable;

public class SelfProductBean implements Serializable{
    /**
     * A fixed serialization id lets stored instances still be read after this class changes, as
     * long as the fields stay compatible; changing the number makes earlier serialized copies
     * unreadable.
     */
    private static final long serialVersionUID = 3306919685399059652L;
    /**
     * Only the two prices are floats; every other field is held as a String, counts, flags and
     * dates included.
     */
    public float actualPrice;
    public String bonus;
    public String categoryId;
    public String categoryName;
    public String categorySort;
    public String createBy;
    public String createDate;
    public String delFlag;
    public String freightBonus;
    public String id;
    public String imageUrl;
    public String inventory;
    public String isRecommend;
    public float marketPrice;
    public String name;
    public String payType;
    public String remarks;
    public String updateBy;
    public String updateDate;
    @Override
    public String toString() {
        // Prints every field in declaration order, so a newly added field appears here only if it
        // is added by hand.
        return "SelfProductBean [actualPrice=" + actualPrice + ", bonus=" + bonus + ", categoryId=" + categoryId
                + ", categoryName=" + categoryName + ", categorySort=" + categorySort + ", createBy=" + createBy
                + ", createDate=" + createDate + ", delFlag=" + delFlag + ", freightBonus=" + freightBonus + ", id="
                + id + ", imageUrl=" + imageUrl + ", inventory=" + inventory + ", isRecommend=" + isRecommend
                + ", marketPrice=" + marketPrice + ", name=" + name + ", payType=" + payType + ", remarks=" + remarks
                + ", updateBy=" + updateBy + ", updateDate=" + updateDate + "]";
    }
    
    
}
