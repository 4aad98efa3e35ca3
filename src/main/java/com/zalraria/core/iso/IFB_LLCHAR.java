package com.zalraria.core.iso;

/**
 * Up to len characters after a one-byte BCD count.
 */
public class IFB_LLCHAR extends IF_CHAR {
    public IFB_LLCHAR(int len, String description) {
        super(len, description, 1);
    }
}
