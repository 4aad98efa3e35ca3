/*
 * Packs an Integer as two big-endian bytes written out as hex text, and reads hex text back into
 * an Integer. For example, 300 is 0x012C, which becomes the text 012C, and 012C reads back as
 * 1*256+44 = 300.
 */
package com.zalraria.core.tlv;

import com.zalraria.core.message.Field;
import com.zalraria.core.message.IField;
import com.zalraria.core.message.MessageException;
import com.zalraria.core.util.ISOUtils;

/**
 * Integer field packed as two bytes written in hex.
 *
 */
public class IntHexFieldPackager extends AsciiFieldPackager {

    public IntHexFieldPackager(int len, String description) {
        super(len, description);
    }

    @Override
    public IField<?> createComponent(int fieldNumber) {
        return new Field<Integer>(fieldNumber);
    }

    @Override
    protected String getAsString(IField<?> f) {
        // Only the low 16 bits survive: 70000 (0x11170) packs as 1170, and -1 packs as FFFF.
        int amount = (Integer) f.getValue();
        byte[] btAmount = new byte[2];
        btAmount[1] = (byte) (amount & 0xFF);
        btAmount[0] = (byte) ((amount >> 8) & 0xFF);
        
        return ISOUtils.hexString(btAmount);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
    protected void setFieldValue(IField<?> f, String value)
            throws MessageException {
        byte[] btAmount = ISOUtils.hex2byte(value);
        int amount = 0;
        // Shifts in every decoded byte, not just two, so the result is unsigned. FFFF reads back
        // as 65535, not -1, and more than four bytes overflow the int.
        for (int i=0; i<btAmount.length; i++) {
            amount = (amount << 8) + (btAmount[i] & 0xFF);
        }
        ((IField) f).setValue(amount);
    }
}
