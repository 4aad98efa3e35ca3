package com.zalraria.core.iso;

import com.zalraria.core.message.MessageException;

/**
 * Fixed-length number as BCD, filled with leading zeros: IFB_NUMERIC(6) packs "42" as 00 00 42.
 * pad puts the spare nibble of an odd length on the left (true) or the right (false).
 */
public class IFB_NUMERIC extends ISOFieldPackager {
    private static final Padder ZERO_PADDER = new LeftPadder('0');

    public IFB_NUMERIC(int len, String description, boolean pad) {
        this(len, description, pad, 0);
    }

    protected IFB_NUMERIC(int len, String description, boolean pad, int prefixBytes) {
        super(len, description, prefixBytes);
        setPad(pad);
    }

    @Override
    protected int getCount(Object value) {
        return value.toString().length();
    }

    @Override
    protected byte[] encode(Object value, int count) throws MessageException {
        return str2bcd(ZERO_PADDER.pad(value.toString(), count), pad);
    }

    @Override
    protected Object decode(byte[] b, int offset, int count) {
        return bcd2str(b, offset, count, pad);
    }

    @Override
    protected int getByteLength(int count) {
        return (count + 1) / 2;
    }
}
