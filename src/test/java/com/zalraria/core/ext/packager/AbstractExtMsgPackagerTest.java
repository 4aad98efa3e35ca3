/*
 * Tests the framing shared by the extended message packagers through a minimal subclass that
 * frames an ISO body. On the wire, a frame is a two-byte length, the TPDU added by the base class,
 * the subclass's ISO header, and then the body. The test packs one frame, then unpacks it, two
 * frames back to back, a frame with an LRI block after the TPDU, a frame short by one byte, and a
 * frame whose declared length exceeds the limit. The NPOSP request and response headers are
 * checked on their own at the end.
 */
package com.zalraria.core.ext.packager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zalraria.core.ext.header.TPDUHeader;
import com.zalraria.core.ext.header.nposp.NPOSPReqHeader;
import com.zalraria.core.ext.header.nposp.NPOSPRespHeader;
import com.zalraria.core.ext.msg.iso.NISOMsg;
import com.zalraria.core.util.ISOUtils;

import org.junit.Test;

/**
 * Each frame below is written out in hex, so a change to any header layout shows up as a string
 * mismatch.
 */
public class AbstractExtMsgPackagerTest {

    /** Frames an ISO body: length, TPDU (from the base class), ISO header, body. */
    static class NISOMsgPackager extends AbstractExtMsgPackager<NISOMsg> {
        @Override
        protected int getMaxAccepted() {
            // Frames declaring more than 64 bytes after the length are refused; the test uses 0x41
            // (65) to hit this.
            return 64;
        }

        @Override
        protected byte[] pack0(NISOMsg msg) {
            // Only the ISO header and body are produced here; the length prefix and TPDU come from
            // the base class's pack.
            return ISOUtils.concat(msg.getHeader().pack(), msg.getBody());
        }

        @Override
        protected void unpack0(NISOMsg msg, byte[] data) {
            // The header's unpack returns the offset just past it, and everything after that
            // offset is taken as the body.
            int n = msg.getHeader().unpack(data, 0);
            msg.setBody(ISOUtils.subarray(data, n, data.length));
        }

        @Override
        public NISOMsg createReqMsg() {
            return new NISOMsg();
        }

        @Override
        public NISOMsg createResqMsg() {
            return new NISOMsg();
        }
    }

    @Test
    public void packsAndUnpacksFrames() throws Exception {
        NISOMsgPackager packager = new NISOMsgPackager();
        NISOMsg msg = packager.createReqMsg();
        TPDUHeader tpdu = new TPDUHeader();
        tpdu.setTpduId((byte) 0x60);
        tpdu.setDestination("0003");
        tpdu.setSource("0000");
        msg.setTpduHeader(tpdu);
        msg.setBody(ISOUtils.hex2byte("08002000"));
        // Length 000F is 15 bytes: 5 of TPDU, 6 of ISO header and 4 of body.
        String frame = "000F" + "6000030000" + "603100310101" + "08002000";
        assertEquals(frame, ISOUtils.hexString(packager.pack(msg)));

        NISOMsg resp = packager.createResqMsg();
        // The return value is the bytes consumed, the 2 length bytes plus 15, not the body size.
        assertEquals(17, packager.unpack(resp, ISOUtils.hex2byte(frame), 0));
        assertEquals("0003", resp.getTpduHeader().getDestination());
        assertEquals("0000", resp.getTpduHeader().getSource());
        // The application type read back is the ISO header's first byte, 0x60.
        assertEquals(0x60, resp.getHeader().getAppType());
        assertArrayEquals(ISOUtils.hex2byte("08002000"), resp.getBody());

        // two frames in one buffer: the first body ends with its frame
        resp = packager.createResqMsg();
        // Only the first frame is consumed (17 bytes again); its body stops at its declared length
        // and does not run into the second frame's 08102000.
        assertEquals(17, packager.unpack(resp, ISOUtils.hex2byte(frame + frame.replace("08002000", "08102000")), 0));
        assertArrayEquals(ISOUtils.hex2byte("08002000"), resp.getBody());

        // an LRI block after the TPDU is skipped
        resp = packager.createResqMsg();
        // Length 0x16 is 22: 5 TPDU, 3 for "LRI", 2 for its length 0002, 2 value bytes, 6 header,
        // 4 body.
        packager.unpack(resp, ISOUtils.hex2byte("0016" + "6000030000" + "4C5249" + "0002" + "ABCD" + "603100310101" + "08002000"), 0);
        assertArrayEquals(ISOUtils.hex2byte("08002000"), resp.getBody());

        // short frame: wait for more; over getMaxAccepted: refused
        assertEquals(-1, packager.unpack(packager.createResqMsg(), ISOUtils.hex2byte(frame.substring(0, frame.length() - 2)), 0));
        try {
            packager.unpack(packager.createResqMsg(), ISOUtils.hex2byte("0041" + frame), 0);
            fail();
        } catch (RuntimeException expected) {
        }

        NPOSPReqHeader req = new NPOSPReqHeader();
        req.setAppTag(new byte[] { 0, 1 });
        req.setTransType((byte) 2);
        req.setPackageType((byte) 1);
        // Packs as appTag (2 bytes), transType, then packageType, one byte each.
        assertEquals("00010201", ISOUtils.hexString(req.pack()));
        NPOSPRespHeader header = new NPOSPRespHeader();
        // Unpacking starts at offset 1, past the FF, and returns the 4 bytes read rather than the
        // end offset 5.
        assertEquals(4, header.unpack(ISOUtils.hex2byte("FF00010201"), 1));
        assertEquals("0001", header.getAppTagHex());
        assertEquals(2, header.getTransType());
        assertEquals(1, header.getPackageType());
    }
}
