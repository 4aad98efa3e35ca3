/*
 * Checks the sale request and its response against a hand-worked hex image of the ISOEPAYPackager
 * encoding. sale() fills the request, and pack must reproduce SALE byte for byte. createResponse
 * on the request parses RESPONSE into a TransactionResponse whose getters are checked. The error
 * test covers a field over its maximum length, a field number the packager rejects, and a response
 * cut one byte short. It also pins down which of these come wrapped in a RuntimeException and
 * which come bare.
 */
package com.zalraria.core.protocol.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalraria.core.iso.ISOMsg;
import com.zalraria.core.message.MessageException;
import com.zalraria.core.protocol.message.TransactionMessage.TransactionRequest;
import com.zalraria.core.protocol.message.TransactionMessage.TransactionResponse;
import com.zalraria.core.protocol.packager.ISOEPAYPackager;
import com.zalraria.core.util.ISOUtils;

import org.junit.Test;

public class TransactionMessageTest {

    /** A swiped sale as RequestHandler.sendConsumeRequest fills it. */
    public static TransactionRequest sale() {
        // The list names more fields than are packed: fields 12, 13, 23 and others are never set
        // and stay out of the bitmap. Fields 26 and 53 are not set here either, yet SALE carries
        // "12" and 2600000000000000 for them, so the request class fills those itself.
        TransactionRequest r = new TransactionRequest("0200", new int[]{2,3,4,11,12,13,14,15,22,23,25,26,32,35,36,37,38,39,41,42,44,48,49,52,53,55,60,62,63,64});
        r.setPan("6222020000000001");
        r.setProcessCode("000000");
        r.setAmount("000000000100");
        r.setTraceNumber("000123");
        r.setEffectiveDate("2512");
        r.setEntryMode("021");
        r.setServiceCondCode(0);
        // LLVAR 24 digits, 16 + '=' + 7; the '=' packs as nibble D, giving
        // 6222020000000001D2512101.
        r.setSecondTrackData("6222020000000001=2512101");
        r.setTerminalNo("12345678");
        r.setMerchantNo("123456789012345");
        r.setCurrencyCode("156");
        r.setPin(ISOUtils.hex2byte("1122334455667788"));
        // Field 60 packs as LLL length 0014 in BCD followed by the 14 digits.
        r.setCustomField("22000001000600");
        r.setMsgAuthCode(ISOUtils.hex2byte("A1A2A3A4A5A6A7A8"));
        return r;
    }

    // Worked out from ISOEPAYPackager's table: BCD MTI, 8-byte bitmap (2 3 4 11 14 22 25 26 35 41 42
    // 49 52 53 60 64), LL/LLL prefixes in BCD, n3 field 22 and LLVAR tracks padded on the right,
    // '=' as nibble D, ASCII for 41 42 49.
    public static final String SALE = "0200" + "702404C020C09811"
            + "16" + "6222020000000001" + "000000" + "000000000100" + "000123" + "2512" + "0210" + "00" + "12"
            + "24" + "6222020000000001D2512101" + "3132333435363738" + "313233343536373839303132333435"
            + "313536" + "1122334455667788" + "2600000000000000" + "0014" + "22000001000600"
            + "A1A2A3A4A5A6A7A8";

    // 0210 with fields 4 11 12 13 37 39 41 42 55
    static final String RESPONSE = "0210" + "103800000AC00200"
            + "000000000100" + "000123" + "153012" + "0301" + "313233343536373839303132" + "3030"
            + "3132333435363738" + "313233343536373839303132333435" + "0004" + "8A023030";

    @Test
    public void packsSaleAndUnpacksResponse() {
        // Compared as upper-case hex, so any change in field order, padding or length encoding
        // fails here.
        assertEquals(SALE, ISOUtils.hexString(sale().pack()));

        byte[] data = ISOUtils.hex2byte(RESPONSE);
        // The response is cut from the whole byte array, offset 0 to its length, through the
        // request's createResponse.
        TransactionResponse resp = (TransactionResponse) sale().createResponse(data, 0, data.length);
        assertEquals("0210", resp.getMTI());
        assertEquals("000000000100", resp.getAmount());
        assertEquals("0301", resp.getDate());
        // Field 37 is 12 ASCII bytes and field 39 is two ASCII zeros (3030), read back as "00".
        assertEquals("123456789012", resp.getRefNo());
        assertEquals("00", resp.getResponseCode());
        // Field 55 is LLL length 0004 followed by four raw bytes.
        assertArrayEquals(ISOUtils.hex2byte("8A023030"), resp.getIcCardTranData());
        // absent fields replace the defaults
        assertNull(resp.getPan());
        assertNull(resp.getServiceCondCode());
    }

    @Test
    public void errorPaths() throws Exception {
        TransactionRequest tooLong = sale();
        tooLong.setPan("62220200000000000001"); // 20 digits, field 2 takes 19
        try {
            tooLong.pack();
            fail();
        } catch (RuntimeException e) {
            // TransactionRequest.pack reports packager errors as a RuntimeException whose cause is
            // the MessageException.
            assertTrue(e.getCause() instanceof MessageException);
        }

        ISOEPAYPackager packager = new ISOEPAYPackager();
        ISOMsg msg = packager.createISOMsg();
        msg.setMTI("0200");
        msg.setString(65, "1");
        try {
            // Called directly, the packager throws the MessageException unwrapped, and its message
            // names field 65.
            packager.pack(msg);
            fail();
        } catch (MessageException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("65"));
        }

        byte[] data = ISOUtils.hex2byte(RESPONSE);
        TransactionResponse resp = new TransactionResponse();
        try {
            // Stopping one byte early leaves the last field, 55, a byte short of its declared
            // 0004, and the failure comes wrapped like pack's.
            resp.unpack(data, 0, data.length - 1);
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof MessageException);
        }
    }
}
