package com.zalraria.core.iso;

/**
 * Up to len digits as BCD after a two-byte BCD count of digits.
 */
public class IFB_LLLNUM extends IFB_NUMERIC {
    public IFB_LLLNUM(int len, String description, boolean pad) {
        super(len, description, pad, 2);
    }
}
