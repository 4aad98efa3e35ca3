package com.zalraria.core.iso;

/**
 * Up to len characters after a two-byte BCD count.
 */
public class IFB_LLLCHAR extends IF_CHAR {
    public IFB_LLLCHAR(int len, String description) {
        super(len, description, 2);
    }
}
