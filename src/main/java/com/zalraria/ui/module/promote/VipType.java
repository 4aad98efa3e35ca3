/*
 * Maps the two VIP kinds to the ints 0 and 1.
 */
package com.zalraria.ui.module.promote;

/**
 * VIP类型（刷卡和无卡）
 */

public enum VipType {
    SWING_CARD(0),
    NO_CARD(1);

    public int value;

    VipType(int value) {
        this.value = value;
    }

    /**
     * Converts an int back to a constant; any value other than 0 or 1, such as 2, gives null, so
     * callers must check.
     */
    public static VipType parse(int value) {
        VipType vipType = null;
        switch (value) {
            case 0:
                vipType = SWING_CARD;
                break;
            case 1:
                vipType = NO_CARD;
                break;
        }
        return vipType;
    }
}
