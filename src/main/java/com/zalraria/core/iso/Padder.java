package com.zalraria.core.iso;

import com.zalraria.core.message.MessageException;

/**
 * Fills a value out to a fixed length and strips the fill again.
 */
public interface Padder {
    /**
     * @throws MessageException when data is longer than maxLength
     */
    public String pad(String data, int maxLength) throws MessageException;

    public String unpad(String paddedData) throws MessageException;
}
