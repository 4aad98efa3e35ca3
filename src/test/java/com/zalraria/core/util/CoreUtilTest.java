/*
 * Tests three helpers from core.util. The first walks field-55 style TLV data through unpack2Map
 * and pack, including a two-byte tag and a long-form length. The second checks triple DES with a
 * double-length key against three single-DES steps worked by hand with the JDK cipher. The third
 * checks an MD5 digest.
 */
package com.zalraria.core.util;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class CoreUtilTest {

    @Test
    public void tlvUnpacksAndRepacksField55() {
        // as AnfPOS_ShouShuaController trims field 55: two-byte tags, a 0x81 long length
        StringBuilder longValue = new StringBuilder();
        // 0x90 is 144 bytes, over 127, so the length must use the long form 81 90.
        for (int i = 0; i < 0x90; i++) {
            longValue.append("AB");
        }
        String data = "9F2608" + "0102030405060708" + "9F3501" + "22" + "DF318190" + longValue + "8A023030";
        Map<String, TLVUtils.TLV> tlvs = TLVUtils.unpack2Map(ISOUtils.hex2byte(data));
        // The map keeps the tags in the order they appear in the input.
        assertEquals("[9F26, 9F35, DF31, 8A]", tlvs.keySet().toString());
        assertEquals("3030", ISOUtils.hexString(tlvs.get("8A").getValue()));
        tlvs.remove("9F35");
        // Repacking after removing 9F35 must give the input minus that one entry, long-form length
        // included.
        assertEquals(data.replace("9F350122", ""), TLVUtils.pack(tlvs));
    }

    @Test
    public void desedeAndMd5() throws Exception {
        // a zero double-length key is single DES with the zero key (I21BController's main key)
        assertEquals("8CA64DE9C1B123A78CA64DE9C1B123A7",
                ISOUtils.hexString(DesUtils.encodeDESede(new byte[16], new byte[16])));
        // K1 K2 K1: encrypt with K1, decrypt with K2, encrypt with K1
        byte[] k1 = ISOUtils.hex2byte("0123456789ABCDEF");
        byte[] k2 = ISOUtils.hex2byte("FEDCBA9876543210");
        // One 8-byte block, since the cipher uses NoPadding.
        byte[] block = ISOUtils.hex2byte("4E6F772069732074");
        byte[] expected = des(Cipher.ENCRYPT_MODE, k1, des(Cipher.DECRYPT_MODE, k2, des(Cipher.ENCRYPT_MODE, k1, block)));
        // Passing k1 followed by k2 as a 16-byte key must match the hand-chained steps, so the
        // third key is k1 again.
        assertEquals(ISOUtils.hexString(expected), ISOUtils.hexString(DesUtils.encodeDESede(block, ISOUtils.concat(k1, k2))));

        // The digest comes back as lower-case hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Utils.encrypt("abc"));
    }

    /**
     * Single DES in ECB without padding, so data must be whole 8-byte blocks.
     */
    private static byte[] des(int mode, byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "DES"));
        return cipher.doFinal(data);
    }
}
