/*
 * Lists payment types, each with a fixed int code, and converts between the two through
 * getIntValue and parse.
 */
package com.zalraria.model;

public enum PayType {
    POS(0),
    ONLINE(1),
    WEIXIN(2),
    QUICKPAY(3),
    POS078(4),
    POS125(5),
    ALIPAY(6),
    UnionPay(7),
    MISSION(8),
    VIP_UPGRADE(9),
    NoCardPay(10);
    private int value;

    private PayType(int value) {
        this.value = value;
    }

    /**
     * Maps a code back to a type. Codes 0, 4 and 5, and any unlisted value such as -1 or 11, fall
     * through to POS. So parse(4) returns POS, and parse(4).getIntValue() is 0, not 4.
     */
    public static PayType parse(int value) {
        switch (value) {
            case 1:
                return ONLINE;
            case 2:
                return WEIXIN;
            case 3:
                return QUICKPAY;
            case 6:
                return ALIPAY;
            case 7:
                return UnionPay;
            case 8:
                return MISSION;
            case 9:
                return VIP_UPGRADE;
            case 10:
                return NoCardPay;
        }
        return POS;
    }

    public int getIntValue() {
        return this.value;
    }
}
