/*
 * Packager for fixed-length binary fields. getCount reports the value's byte length, and encode
 * copies the value into a zero-filled array of the count it is given. decode copies count bytes
 * out of the message buffer. The three-argument constructor lets subclasses pass a prefix byte
 * count; this class uses 0.
 */
package com.zalraria.core.iso;

import com.zalraria.core.message.MessageException;

/**
 * Fixed-length bytes (byte[] values); a shorter value is filled with zero bytes.
 */
public class IFB_BINARY extends ISOFieldPackager {

    public IFB_BINARY(int len, String description) {
        this(len, description, 0);
    }

    protected IFB_BINARY(int len, String description, int prefixBytes) {
        super(len, description, prefixBytes);
    }

    @Override
    protected int getCount(Object value) {
        return ((byte[]) value).length;
    }

    @Override
    protected byte[] encode(Object value, int count) throws MessageException {
        // The new array starts as zeros: with count 8 and a 5-byte value, 5 bytes are copied and 3
        // zero bytes follow. A value longer than count throws IndexOutOfBoundsException.
        byte[] data = new byte[count];
        System.arraycopy((byte[]) value, 0, data, 0, ((byte[]) value).length);
        return data;
    }

    @Override
    protected Object decode(byte[] b, int offset, int count) {
        byte[] data = new byte[count];
        System.arraycopy(b, offset, data, 0, count);
        return data;
    }
}
