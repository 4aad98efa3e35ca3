/*
 * Tests the tag-length-value packager with one field of each value type, packed and read back
 * through a hex string. A subclass fills the tag table, and each tag number is the field
 * packager's index in that array. On the wire, each field is a two-byte tag, a two-byte length and
 * then the value bytes. The error test covers a value too long for its field, an unknown tag, a
 * value shorter than its stated length, and an amount that is not a number, and each must raise
 * MessageException.
 */
package com.zalraria.core.tlv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zalraria.core.message.Field;
import com.zalraria.core.message.MessageException;
import com.zalraria.core.message.packager.IFieldPackager;
import com.zalraria.core.util.ISOUtils;

import java.math.BigDecimal;

import org.apache.log4j.Logger;

import org.junit.Test;

public class TLVBasePackagerTest {

    static class Packager extends TLVBasePackager {
        Packager() {
            // Index 0 is null, so the tags used on the wire run from 1 to 6 and match their array
            // positions.
            setFieldPackager(new IFieldPackager[] { null,
                    new AsciiFieldPackager(20, "name"),
                    new AmountFieldPackager(12, "amount"),
                    new FixedAsciiFieldPackager(6, "code", '0', true),
                    new GBKFieldPackager(20, "merchant"),
                    new IntHexFieldPackager(4, "count"),
                    new DoubleFieldPackager(10, "rate") });
        }

        @Override
        public TLVBasePackager instance() {
            // A factory for new packagers of the same table, used by the base class.
            return new Packager();
        }

        @Override
        public void setLogger(Logger logger) {
        }
    }

    /**
     * Wraps a value in a Field with the given tag number, so the message can store it.
     */
    private static <T> Field<T> field(int number, T value) throws MessageException {
        Field<T> f = new Field<T>(number);
        f.setValue(value);
        return f;
    }

    // tag (2 bytes), length (2 bytes), value
    static final String PACKED = "00010003616263" + "0002000431323334" + "00030006303030303432"
            + "00040004D6D0CEC4" + "0005000430313243" + "00060004312E3530";

    @Test
    public void packsAndUnpacks() throws Exception {
        TLVMsg m = new TLVMsg() {};
        m.set(field(1, "abc"));
        // The amount 12.34 packs as ASCII "1234" with no decimal point and comes back as 12.34.
        m.set(field(2, new BigDecimal("12.34")));
        m.set(field(3, "42"));
        // GBK encoding gives two bytes per character here: D6D0 CEC4.
        m.set(field(4, "中文"));
        // The int 300 packs as the ASCII hex text "012C" (30 31 32 43).
        m.set(field(5, 300));
        // The double 1.5 packs as the ASCII text "1.50" with two decimals.
        m.set(field(6, 1.5));
        Packager packager = new Packager();
        assertEquals(PACKED, ISOUtils.hexString(packager.pack(m)));

        TLVMsg back = new TLVMsg() {};
        // Unpack returns the bytes consumed: 98 hex characters, so 49.
        assertEquals(PACKED.length() / 2, packager.unpack(back, ISOUtils.hex2byte(PACKED)));
        assertEquals("abc", back.getField(1).getValue());
        assertEquals(new BigDecimal("12.34"), back.getField(2).getValue());
        // The fixed field comes back with its zero padding on the left, "000042", not the "42"
        // that went in.
        assertEquals("000042", back.getField(3).getValue());
        assertEquals("中文", back.getField(4).getValue());
        assertEquals(300, back.getField(5).getValue());
        assertEquals(1.5, back.getField(6).getValue());
    }

    @Test
    public void errorPaths() throws Exception {
        Packager packager = new Packager();
        TLVMsg m = new TLVMsg() {};
        m.set(field(1, "abcdefghijklmnopqrstu")); // 21 bytes, the packager takes 20
        try {
            packager.pack(m);
            fail();
        } catch (MessageException expected) {
        }
        // unknown tag 9, a value cut short, an amount that is not a number
        for (String data : new String[] { "0009000141", "000100056162", "000200027878" }) {
            try {
                // A new message for each case, so a field set by an earlier input cannot affect
                // the next.
                packager.unpack(new TLVMsg() {}, ISOUtils.hex2byte(data));
                fail(data);
            } catch (MessageException expected) {
            }
        }
    }
}
