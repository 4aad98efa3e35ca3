/*
 * Converts between BigDecimal field values and ASCII text for TLV fields, with a set number of
 * decimal places. Packing formats the value with DecimalConverter to the field length. Unpacking
 * parses the text with DecimalConverter, and components are created as BigDecimal fields so the
 * two sides use the same type.
 */
package com.zalraria.core.tlv;

import com.zalraria.core.message.Field;
import com.zalraria.core.message.IField;
import com.zalraria.core.message.MessageException;
import com.zalraria.core.message.convert.DecimalConverter;

import java.math.BigDecimal;

/**
 * BigDecimal..
 */
public class DecimalFieldPackager extends AsciiFieldPackager {

    /**
     * Padding的小数位数
     */
    private int padding = 2;

    /**
     * Defaults to two decimal places.
     */
    public DecimalFieldPackager(int len, String description) {
        this(len, description, 2);
    }

    public DecimalFieldPackager(int len, String description, int padding) {
        super(len, description);

        this.padding = padding;
    }

    /**
     * Unpacked components hold BigDecimal, which matches the cast in getAsString and in
     * AmountFieldPackager.
     */
    @Override
    public IField<?> createComponent(int fieldNumber) {
        return new Field<BigDecimal>(fieldNumber);
    }

    @Override
    protected String getAsString(IField<?> f) {
        BigDecimal number = (BigDecimal) f.getValue();
        // The field length and the decimal count are both passed on, so the width of the text is
        // left to the converter.
        return DecimalConverter.convert(number, getLength(), padding);
    }

    public int getPadding() {
        return padding;
    }

    @Override
    protected void setFieldValue(IField<?> f, String value)
            throws MessageException {
        // Any exception from parsing or from storing the value is caught here and reported through
        // makeExceptionMessage with the raw text attached.
        try {
            BigDecimal number = DecimalConverter.convert(value);
            ((Field<BigDecimal>) f).setValue(number);
        } catch (java.lang.Exception e) {
            makeExceptionMessage(f, "unpacking, error format of value:" + value);
        }
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

}
