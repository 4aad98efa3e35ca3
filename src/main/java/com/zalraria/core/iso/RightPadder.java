/*
 * Pads on the right to an exact length; IF_CHAR uses it with spaces for fixed text fields.
 */
package com.zalraria.core.iso;

import com.zalraria.core.message.MessageException;

/**
 * Pads on the right: ' ' and length 6 turn "42" into "42    ".
 */
public class RightPadder implements Padder {
    private final char pad;

    public RightPadder(char pad) {
        this.pad = pad;
    }

    @Override
    public String pad(String data, int maxLength) throws MessageException {
        // Data that is too long throws rather than being cut.
        if (data.length() > maxLength) {
            throw new MessageException("数据长度" + data.length() + "超过" + maxLength + ":" + data);
        }
        StringBuilder sb = new StringBuilder(maxLength).append(data);
        while (sb.length() < maxLength) {
            sb.append(pad);
        }
        return sb.toString();
    }

    @Override
    public String unpad(String paddedData) throws MessageException {
        int end = paddedData.length();
        // Stops at index 0, so "   " with ' ' unpads to the empty string; pads inside the value
        // are kept.
        while (end > 0 && paddedData.charAt(end - 1) == pad) {
            end--;
        }
        return paddedData.substring(0, end);
    }
}
