/*
 * Pads on the left to an exact length; IFB_NUMERIC uses it with '0' before BCD packing.
 */
package com.zalraria.core.iso;

import com.zalraria.core.message.MessageException;

/**
 * Pads on the left: '0' and length 6 turn "42" into "000042".
 */
public class LeftPadder implements Padder {
    private final char pad;

    public LeftPadder(char pad) {
        this.pad = pad;
    }

    @Override
    public String pad(String data, int maxLength) throws MessageException {
        // Data that is too long throws rather than being cut.
        if (data.length() > maxLength) {
            throw new MessageException("数据长度" + data.length() + "超过" + maxLength + ":" + data);
        }
        StringBuilder sb = new StringBuilder(maxLength);
        // Adds maxLength minus data's length pad characters, and none when the lengths are equal.
        for (int i = data.length(); i < maxLength; i++) {
            sb.append(pad);
        }
        return sb.append(data).toString();
    }

    @Override
    public String unpad(String paddedData) throws MessageException {
        int start = 0;
        // Strips every leading pad, so "000" with '0' becomes the empty string.
        while (start < paddedData.length() && paddedData.charAt(start) == pad) {
            start++;
        }
        return paddedData.substring(start);
    }
}
