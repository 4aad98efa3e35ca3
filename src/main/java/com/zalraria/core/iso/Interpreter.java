package com.zalraria.core.iso;

/**
 * Turns a field's text into the bytes sent and back.
 */
public interface Interpreter {
    public byte[] interpret(String data);

    public String uninterpret(byte[] rawData, int offset, int length);
}
