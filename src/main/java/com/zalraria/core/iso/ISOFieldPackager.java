package com.zalraria.core.iso;

import com.zalraria.core.message.IField;
import com.zalraria.core.message.MessageException;
import com.zalraria.core.message.packager.FieldPackager;
import com.zalraria.core.util.ISOUtils;

/**
 * Common part of the IFB_* and IF_CHAR packagers. A variable field starts with its length as BCD
 * (LL one byte, LLL two bytes); a fixed field always takes getLength() digits, characters or
 * bytes.
 */
public abstract class ISOFieldPackager extends FieldPackager {
    private static final String NIBBLES = "0123456789ABC=EF";

    /**
     * Bytes of the length prefix: 0 fixed, 1 LL, 2 LLL.
     */
    private final int prefixBytes;

    protected ISOFieldPackager(int len, String description, int prefixBytes) {
        super(len, description);
        this.prefixBytes = prefixBytes;
    }

    /**
     * Digits, characters or bytes of the value; a variable field's prefix carries this count.
     */
    protected abstract int getCount(Object value);

    /**
     * The value's bytes for count digits, characters or bytes.
     */
    protected abstract byte[] encode(Object value, int count) throws MessageException;

    protected abstract Object decode(byte[] b, int offset, int count) throws MessageException;

    /**
     * Bytes that count digits, characters or bytes take.
     */
    protected int getByteLength(int count) {
        return count;
    }

    @Override
    public byte[] pack(IField<?> c) throws MessageException {
        Object value = c.getValue();
        int count = getCount(value);
        if (count > getLength()) {
            throw new MessageException("域" + c.getFieldNumber() + "(" + getDescription() + ")长度" + count
                    + "超过" + getLength());
        }
        if (prefixBytes == 0) {
            return encode(value, getLength());
        }
        byte[] prefix = str2bcd(new LeftPadder('0').pad(String.valueOf(count), prefixBytes * 2), true);
        return ISOUtils.concat(prefix, encode(value, count));
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public int unpack(IField<?> c, byte[] b, int offset) throws MessageException {
        int count = getLength();
        if (prefixBytes > 0) {
            checkAvailable(c, b, offset, prefixBytes);
            count = Integer.parseInt(bcd2str(b, offset, prefixBytes * 2, true));
            if (count > getLength()) {
                throw new MessageException("域" + c.getFieldNumber() + "(" + getDescription() + ")长度" + count
                        + "超过" + getLength());
            }
        }
        int size = getByteLength(count);
        checkAvailable(c, b, offset + prefixBytes, size);
        ((IField) c).setValue(decode(b, offset + prefixBytes, count));
        return prefixBytes + size;
    }

    private void checkAvailable(IField<?> c, byte[] b, int offset, int size) throws MessageException {
        if (offset + size > b.length) {
            throw new MessageException("域" + c.getFieldNumber() + "(" + getDescription() + ")数据不足:需要" + size
                    + "字节,剩余" + (b.length - offset));
        }
    }

    /**
     * Two digits a byte. With an odd count padLeft puts the spare 0 nibble first ("123" gives 01 23),
     * else last (12 30). Track 2's '=' is sent as nibble D.
     */
    protected static byte[] str2bcd(String s, boolean padLeft) throws MessageException {
        String digits = s.length() % 2 == 0 ? s : (padLeft ? "0" + s : s + "0");
        byte[] result = new byte[digits.length() / 2];
        for (int i = 0; i < digits.length(); i++) {
            int nibble = NIBBLES.indexOf(Character.toUpperCase(digits.charAt(i)));
            if (nibble < 0) {
                throw new MessageException("非数字字符:" + s);
            }
            result[i / 2] |= (i % 2 == 0) ? nibble << 4 : nibble;
        }
        return result;
    }

    /**
     * Reads count digits from (count + 1) / 2 bytes; the spare nibble of an odd count is skipped on
     * the side padLeft names.
     */
    protected static String bcd2str(byte[] b, int offset, int count, boolean padLeft) {
        StringBuilder sb = new StringBuilder(count + 1);
        for (int i = 0; i < (count + 1) / 2; i++) {
            sb.append(NIBBLES.charAt((b[offset + i] >> 4) & 0x0F));
            sb.append(NIBBLES.charAt(b[offset + i] & 0x0F));
        }
        if (count % 2 != 0) {
            return padLeft ? sb.substring(1) : sb.substring(0, count);
        }
        return sb.toString();
    }
}
