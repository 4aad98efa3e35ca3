package com.zalraria.core.iso;

/**
 * Up to len bytes after a two-byte BCD count of bytes.
 */
public class IFB_LLLBINARY extends IFB_BINARY {
    public IFB_LLLBINARY(int len, String description) {
        super(len, description, 2);
    }
}
