/*
 * Stateless Interpreter that encodes strings to GBK bytes and back, shared through INSTANCE.
 * Chinese characters take two bytes each, so byte length differs from string length.
 */
package com.zalraria.core.iso;

import java.nio.charset.Charset;

/**
 * Chinese text as GBK bytes.
 */
public class GBKInterpreter implements Interpreter {
    public static final GBKInterpreter INSTANCE = new GBKInterpreter();

    private static final Charset CHARSET = Charset.forName("GBK");

    @Override
    public byte[] interpret(String data) {
        return data.getBytes(CHARSET);
    }

    @Override
    public String uninterpret(byte[] rawData, int offset, int length) {
        // length counts bytes. A range that splits a two-byte character decodes the stray byte as
        // a replacement character.
        return new String(rawData, offset, length, CHARSET);
    }
}
