/*
 * Packs a String field at the full field length, filling it with a chosen pad character on the
 * left or the right. Unpacking stores the text with leading and trailing whitespace removed, so
 * padding with spaces round-trips. Padding with another character, such as '0', is kept in the
 * unpacked value.
 */
package com.zalraria.core.tlv;

import com.zalraria.core.iso.LeftPadder;
import com.zalraria.core.iso.Padder;
import com.zalraria.core.iso.RightPadder;
import com.zalraria.core.message.Field;
import com.zalraria.core.message.IField;
import com.zalraria.core.message.MessageException;

/**
 * fixed ascii packager
 * pad field with the given pad character
 *
 */
public class FixedAsciiFieldPackager extends AsciiFieldPackager {
    /**
     * Chosen once in the constructor; the side it pads cannot change afterwards.
     */
    private Padder padder;

    public FixedAsciiFieldPackager(int len, String description,  char padChar, boolean padLeft) {
        super(len, description);
        if (padLeft) {
            padder = new LeftPadder(padChar);
        } else {
            padder = new RightPadder(padChar);
        }
    }

    @Override
    protected String getAsString(IField<?> f) {
        try {
            // getAsString declares no checked exception, so a MessageException from the padder is
            // rethrown as a RuntimeException that keeps the original as its cause.
            return padder.pad((String) f.getValue(), getLength());
        } catch (MessageException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    @Override
    protected void setFieldValue(IField<?> f, String value) throws MessageException {
        ((Field<String>) f).setValue(value.trim());
    }
}
