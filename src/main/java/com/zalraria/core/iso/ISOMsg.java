package com.zalraria.core.iso;

import com.zalraria.core.message.Field;
import com.zalraria.core.message.FieldMap;
import com.zalraria.core.message.FieldNotFound;
import com.zalraria.core.message.IField;
import com.zalraria.core.message.MessageException;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.BitSet;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

/**
 * An ISO 8583 message: field 0 is the MTI, field 1 the bitmap (a BitSet), fields 2 to 64 the data.
 * Values are held as the packagers send them: text for numeric and character fields, byte[] for
 * binary ones. The typed setters and getters convert to and from that text.
 */
public class ISOMsg extends FieldMap {

    private static final long serialVersionUID = 1L;

    /**
     * Date values are written as yyyyMMddHHmmss, the form the message headers use.
     */
    private static final String DATE_FORMAT = "yyyyMMddHHmmss";

    public BigDecimal getDecimal(int fieldNumber) throws FieldNotFound {
        return new BigDecimal(getString(fieldNumber));
    }

    public boolean getBoolean(int fieldNumber) throws FieldNotFound {
        return "1".equals(getString(fieldNumber));
    }

    public byte[] getBytes(int fieldNumber) throws FieldNotFound {
        return (byte[]) getValue(fieldNumber);
    }

    public char getChar(int fieldNumber) throws FieldNotFound {
        return getString(fieldNumber).charAt(0);
    }

    public Date getDate(int fieldNumber) throws FieldNotFound {
        try {
            return new SimpleDateFormat(DATE_FORMAT).parse(getString(fieldNumber));
        } catch (ParseException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /**
     * The numbers of the fields held, MTI and bitmap included.
     */
    public Set<Integer> getFieldNumbers() {
        return new TreeSet<Integer>(fields.keySet());
    }

    public int getInt(int fieldNumber) throws FieldNotFound {
        return Integer.parseInt(getString(fieldNumber).trim());
    }

    public String getMTI() throws MessageException {
        return getString(0);
    }

    public String getString(int fieldNumber) throws FieldNotFound {
        return (String) getValue(fieldNumber);
    }

    private Object getValue(int fieldNumber) throws FieldNotFound {
        IField<?> field = getField(fieldNumber);
        if (field == null) {
            throw new FieldNotFound(fieldNumber);
        }
        return field.getValue();
    }

    /**
     * Sets field 1 to the bitmap of the data fields now held. Call it after the last change and
     * before packing.
     */
    public void recalcBitMap() throws MessageException {
        BitSet bits = new BitSet();
        for (Integer fieldNumber : fields.keySet()) {
            if (fieldNumber > 1) {
                bits.set(fieldNumber);
            }
        }
        setValue(1, bits);
    }

    public void setBigDecimal(int fieldNumber, BigDecimal value) throws MessageException {
        setString(fieldNumber, value.toPlainString());
    }

    /**
     * Sends padding implied decimal places: 12.34 with padding 2 gives "1234".
     */
    public void setBigDecimal(int fieldNumber, BigDecimal value, int padding) throws MessageException {
        setString(fieldNumber, value.movePointRight(padding).setScale(0, RoundingMode.HALF_UP).toPlainString());
    }

    public void setBoolean(int fieldNumber, Boolean value) throws MessageException {
        setString(fieldNumber, value.booleanValue() ? "1" : "0");
    }

    public void setBytes(int fieldNumber, byte[] value) throws MessageException {
        setValue(fieldNumber, value);
    }

    public void setChar(int fieldNumber, Character value) throws MessageException {
        setString(fieldNumber, String.valueOf(value));
    }

    public void setDate(int fieldNumber, Date value) throws MessageException {
        setString(fieldNumber, new SimpleDateFormat(DATE_FORMAT).format(value));
    }

    public void setInt(int fieldNumber, Integer value) throws MessageException {
        setString(fieldNumber, String.valueOf(value));
    }

    public void setMTI(String mti) throws MessageException {
        setString(0, mti);
    }

    public void setString(int fieldNumber, String value) throws MessageException {
        setValue(fieldNumber, value);
    }

    private void setValue(int fieldNumber, Object value) throws MessageException {
        Field<Object> field = new Field<Object>(fieldNumber);
        field.setValue(value);
        set(field);
    }
}
