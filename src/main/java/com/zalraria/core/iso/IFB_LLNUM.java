package com.zalraria.core.iso;

/**
 * Up to len digits as BCD after a one-byte BCD count of digits.
 */
public class IFB_LLNUM extends IFB_NUMERIC {
    public IFB_LLNUM(int len, String description, boolean pad) {
        super(len, description, pad, 1);
    }
}
