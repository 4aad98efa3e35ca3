/*
 * Parses a card reader's TLV answer into a tag-to-value map, then checks the field 55 string that
 * Command1C05Entity.get55Reg builds from it.
 */
package com.zaldalia.p27.lib.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zaldalia.p27.lib.util.DCCharUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class Command1C05EntityTest {

    @Test
    public void readerAnswerIsParsedAndPackedAsField55() {
        // Replacing each of 130 chars with "AB" gives 260 hex digits, which is a 130-byte value.
        String script = new String(new char[130]).replace("\0", "AB");
        // "7181" + "82" is tag 71 with a long-form length: 0x81 says one length byte follows, and
        // 0x82 is 130, the script's size.
        List<TLVModel> answer = DCCharUtils.praseTLVStr(DCCharUtils.hexString2ByteArray(
                "9F26080102030405060708" + "9F41021234" + "DF750109" + "7181" + "82" + script));
        Map<String, String> card = new HashMap<String, String>();
        for (TLVModel tlv : answer) {
            String tag = tlv.getTLen() == 2 ? tlv.getTag() + "" + tlv.getTag2() : tlv.getTag() + "";
            card.put(DCCharUtils.showResult16Str(DCCharUtils.StringToByteArray(tag)), tlv.getValue());
        }
        assertEquals("09", card.get("DF75"));
        assertEquals(script, card.get("71"));

        // Tags the card did not send are written with length 00, and 9F41's two bytes are padded
        // to four as 00001234.
        assertEquals("9F33009500" + "9F1A009A00" + "9F37008200" + "9F3600" + "9F26080102030405060708" + "9F1000"
                + "9C00" + "9F0200" + "5F2A00" + "9F0300" + "9F3400" + "9F2700" + "8400" + "9F3500" + "9F41040000" + "1234"
                + "9F090200019F1E083132333435363738", Command1C05Entity.get55Reg(card, 2));
        // Mode 1 yields an empty string.
        assertEquals("", Command1C05Entity.get55Reg(card, 1));

        // A 9F26 that claims eight bytes but has only four makes the parser return null.
        assertNull(DCCharUtils.praseTLVStr(DCCharUtils.hexString2ByteArray("9F260801020304")));
    }
}
