/*
 * Packs text one byte a character through AsciiInterpreter. Fixed fields are padded with spaces on
 * the right to getLength(), and unpacking returns the bytes as text without stripping those
 * spaces.
 */
package com.zalraria.core.iso;

import com.zalraria.core.message.MessageException;

/**
 * Fixed-length text, one byte a character, filled with trailing spaces.
 */
public class IF_CHAR extends ISOFieldPackager {
    private static final Padder SPACE_PADDER = new RightPadder(' ');

    public IF_CHAR(int len, String description) {
        this(len, description, 0);
    }

    protected IF_CHAR(int len, String description, int prefixBytes) {
        super(len, description, prefixBytes);
    }

    @Override
    protected int getCount(Object value) {
        return AsciiInterpreter.INSTANCE.interpret(value.toString()).length;
    }

    @Override
    protected byte[] encode(Object value, int count) throws MessageException {
        // For a fixed field, count is getLength(), so "AB" in IF_CHAR(4) is sent as "AB  "; for a
        // variable field, count is the value's own length and nothing is added.
        return AsciiInterpreter.INSTANCE.interpret(SPACE_PADDER.pad(value.toString(), count));
    }

    @Override
    protected Object decode(byte[] b, int offset, int count) {
        return AsciiInterpreter.INSTANCE.uninterpret(b, offset, count);
    }
}
