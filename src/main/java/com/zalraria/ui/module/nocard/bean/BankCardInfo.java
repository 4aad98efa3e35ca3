/*
 * Holds one bound card's number, bank name and reserved phone; the JsonColumn names map JSON keys
 * onto the private fields, which have getters and no setters.
 */
package com.zalraria.ui.module.nocard.bean;

import com.zalraria.utils.json.JsonColumn;

/**
 * 无卡支付已绑定的银行卡，由 getCards 的 root 数组逐项转换
 */
public class BankCardInfo {

    @JsonColumn(name = "cardNo")
    private String cardNo; // 卡号
    @JsonColumn(name = "bankName")
    private String bankName; // 银行名称
    @JsonColumn(name = "reservedTel")
    private String reservedTel; // 预留手机号

    public String getCardNo() {
        return cardNo;
    }

    public String getBankName() {
        return bankName;
    }

    public String getReservedTel() {
        return reservedTel;
    }
}
