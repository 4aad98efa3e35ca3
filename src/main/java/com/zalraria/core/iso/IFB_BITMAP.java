package com.zalraria.core.iso;

import java.util.BitSet;

/**
 * The bitmap as len bytes (a BitSet value): field n is bit n counted from 1 at the high bit of the
 * first byte, so fields 2 and 64 give 40 00 00 00 00 00 00 01.
 */
public class IFB_BITMAP extends ISOFieldPackager {

    public IFB_BITMAP(int len, String description) {
        super(len, description, 0);
    }

    /**
     * Bytes needed up to the highest field set.
     */
    @Override
    protected int getCount(Object value) {
        return (((BitSet) value).length() + 6) / 8;
    }

    @Override
    protected byte[] encode(Object value, int count) {
        BitSet bits = (BitSet) value;
        byte[] data = new byte[count];
        for (int i = bits.nextSetBit(1); i >= 0; i = bits.nextSetBit(i + 1)) {
            data[(i - 1) / 8] |= 0x80 >> ((i - 1) % 8);
        }
        return data;
    }

    @Override
    protected Object decode(byte[] b, int offset, int count) {
        BitSet bits = new BitSet(count * 8 + 1);
        for (int i = 1; i <= count * 8; i++) {
            if ((b[offset + (i - 1) / 8] & (0x80 >> ((i - 1) % 8))) != 0) {
                bits.set(i);
            }
        }
        return bits;
    }
}
