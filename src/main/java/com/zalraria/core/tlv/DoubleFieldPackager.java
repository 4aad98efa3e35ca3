/*
 * Converts between Double field values and ASCII text for TLV fields, with a set number of decimal
 * places. Packing formats the value with DoubleConverter. Unpacking parses the text back and
 * stores it in a Double component, and any failure is reported with the raw text.
 */
package com.zalraria.core.tlv;

import com.zalraria.core.message.Field;
import com.zalraria.core.message.IField;
import com.zalraria.core.message.MessageException;
import com.zalraria.core.message.convert.DoubleConverter;

/**
 * Decimal
 */
public class DoubleFieldPackager extends AsciiFieldPackager {

    /**
     * Padding的小数位数
     */
    private int padding = 2;

    /**
     * Defaults to two decimal places.
     */
    public DoubleFieldPackager(int len, String description) {
        this(len, description, 2);
    }

    public DoubleFieldPackager(int len, String description, int padding) {
        super(len, description);

        this.padding = padding;
    }

    @Override
    public IField<?> createComponent(int fieldNumber) {
        return new Field<Double>(fieldNumber);
    }

    @Override
    protected String getAsString(IField<?> f) {
        // Only the value and the decimal count reach the converter; the field length is not passed
        // on here, unlike in the BigDecimal variant.
        Double number = (Double) f.getValue();
        return DoubleConverter.convert(number.doubleValue(), padding);
    }

    public int getPadding() {
        return padding;
    }

    @Override
    protected void setFieldValue(IField<?> f, String value)
            throws MessageException {
        try {
            // Any exception from parsing or from storing the value is turned into a call to
            // makeExceptionMessage that carries the offending text.
            Double number = DoubleConverter.convert(value);
            ((Field<Double>) f).setValue(number);
        } catch (java.lang.Exception e) {
            makeExceptionMessage(f, "unpacking, error format of value:" + value);
        }
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

}
