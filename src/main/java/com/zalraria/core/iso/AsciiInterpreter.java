/*
 * Interpreter that turns each char into one byte with ISO-8859-1 and back. It holds no state, so
 * INSTANCE is shared.
 */
package com.zalraria.core.iso;

import java.nio.charset.Charset;

/**
 * One byte per character (ISO-8859-1), so every byte reads back unchanged.
 */
public class AsciiInterpreter implements Interpreter {
    public static final AsciiInterpreter INSTANCE = new AsciiInterpreter();

    private static final Charset CHARSET = Charset.forName("ISO-8859-1");

    @Override
    public byte[] interpret(String data) {
        // Characters above U+00FF cannot be encoded and become '?'.
        return data.getBytes(CHARSET);
    }

    @Override
    public String uninterpret(byte[] rawData, int offset, int length) {
        return new String(rawData, offset, length, CHARSET);
    }
}
