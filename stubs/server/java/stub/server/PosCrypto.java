/*
 * Part of the stand-ins (the ISO host here, the card readers in stubs/devices): the key arithmetic both
 * sides follow, as the standards write it.
 * - DES with an 8-byte key, triple DES (K1 K2 K1) with a 16-byte key, both ECB without padding.
 * - Key check value: the first 4 bytes of the key encrypting 8 zero bytes.
 * - PIN block, ISO 9564 format 0 (ANSI X9.8): "0", the PIN length, the PIN, F to 16 digits, XOR
 *   "0000" and the 12 rightmost PAN digits before the check digit; encrypted under the PIN key.
 * - MAC, the ECB ("UCB") MAC of China UnionPay POS terminals: the data padded with zeros to 8-byte
 *   blocks, all blocks XORed; the 16 upper-case hex characters of that; DES of the first 8 characters
 *   under the MAC key, XOR the last 8, DES again. The terminal sends the first 8 hex characters of the
 *   result (as ASCII) in field 64.
 * - BER-TLV with one- or two-byte tags, as the IC data of field 55 and the readers' answers carry it.
 */
package stub.server;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class PosCrypto {

    private PosCrypto() {
    }

    public static byte[] des(boolean encrypt, byte[] key, byte[] data) throws Exception {
        Cipher cipher;
        if (key.length == 8) {
            cipher = Cipher.getInstance("DES/ECB/NoPadding");
            cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"));
        } else {
            byte[] key24 = new byte[24];
            System.arraycopy(key, 0, key24, 0, 16);
            System.arraycopy(key, 0, key24, 16, 8);
            cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key24, "DESede"));
        }
        return cipher.doFinal(data);
    }

    public static byte[] checkValue(byte[] key) throws Exception {
        return part(des(true, key, new byte[8]), 0, 4);
    }

    /** The clear format-0 PIN block of pin for pan. */
    public static byte[] pinBlock(String pin, String pan) {
        StringBuilder field = new StringBuilder("0").append(Integer.toHexString(pin.length())).append(pin);
        while (field.length() < 16) {
            field.append('F');
        }
        return xor(unhex(field.toString()), panField(pan));
    }

    /** The PIN in a clear format-0 block, or null when the block is not one. */
    public static String pinOf(byte[] clearBlock, String pan) {
        String field = hex(xor(clearBlock, panField(pan)));
        int length = Character.digit(field.charAt(1), 16);
        if (field.charAt(0) != '0' || length < 4 || length > 12) {
            return null;
        }
        return field.substring(2, 2 + length);
    }

    private static byte[] panField(String pan) {
        String digits = pan.substring(0, pan.length() - 1);
        digits = digits.length() > 12 ? digits.substring(digits.length() - 12) : digits;
        return unhex("0000" + "000000000000".substring(digits.length()) + digits);
    }

    /** The 8 bytes of the ECB MAC (the terminal sends the first 8 characters of their hex). */
    public static byte[] mac(byte[] macKey, byte[] data) throws Exception {
        byte[] block = new byte[8];
        for (int i = 0; i < data.length; i++) {
            block[i % 8] ^= data[i];
        }
        byte[] text = hex(block).getBytes(StandardCharsets.US_ASCII);
        byte[] left = des(true, macKey, part(text, 0, 8));
        return des(true, macKey, xor(left, part(text, 8, 8)));
    }

    /** Field 64 as the terminal sends it: the first 8 hex characters of the MAC, in ASCII. */
    public static byte[] macField(byte[] macKey, byte[] data) throws Exception {
        return hex(mac(macKey, data)).substring(0, 8).getBytes(StandardCharsets.US_ASCII);
    }

    /** The tags of a BER-TLV list (upper-case hex) with their values, in order; null when cut off. */
    public static Map<String, byte[]> tlv(byte[] data) {
        Map<String, byte[]> map = new LinkedHashMap<String, byte[]>();
        int i = 0;
        while (i < data.length) {
            int start = i;
            if ((data[i++] & 0x1F) == 0x1F) {
                i++;
            }
            if (i >= data.length) {
                return null;
            }
            String tag = hex(part(data, start, i - start));
            int length = data[i++] & 0xFF;
            if (length > 0x80) {
                int n = length - 0x80;
                length = 0;
                for (int k = 0; k < n && i < data.length; k++) {
                    length = (length << 8) | (data[i++] & 0xFF);
                }
            }
            if (i + length > data.length) {
                return null;
            }
            map.put(tag, part(data, i, length));
            i += length;
        }
        return map;
    }

    /** One TLV: tag (hex), length (one byte, or 81 xx), value. */
    public static String tlv(String tag, byte[] value) {
        String length = String.format("%02X", value.length);
        return tag + (value.length > 0x7F ? "81" : "") + length + hex(value);
    }

    public static byte[] xor(byte[] a, byte[] b) {
        byte[] c = new byte[a.length];
        for (int i = 0; i < a.length; i++) {
            c[i] = (byte) (a[i] ^ b[i]);
        }
        return c;
    }

    public static byte[] part(byte[] data, int offset, int length) {
        byte[] part = new byte[length];
        System.arraycopy(data, offset, part, 0, length);
        return part;
    }

    public static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    public static byte[] unhex(String hex) {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }
}
