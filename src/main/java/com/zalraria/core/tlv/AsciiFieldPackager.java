/*
 * Packs and unpacks a TLV field whose value is a String, using the ASCII interpreter for the
 * bytes. The text passes through unchanged in both directions. Subclasses override the two
 * conversion hooks to carry other value types.
 */
package com.zalraria.core.tlv;

import com.zalraria.core.iso.AsciiInterpreter;
import com.zalraria.core.message.Field;
import com.zalraria.core.message.IField;
import com.zalraria.core.message.MessageException;

public class AsciiFieldPackager extends TLVFieldPackager {

    public AsciiFieldPackager(int len, String description) {
        super(len, AsciiInterpreter.INSTANCE, description);
    }

    /**
     * The field value is cast straight to String, so a field built with a non-String value fails
     * here with ClassCastException.
     */
    @Override
    protected String getAsString(IField<?> f) {
        return (String) f.getValue();
    }

    @Override
    protected void setFieldValue(IField<?> f, String s)
            throws MessageException {
        ((Field<String>) f).setValue(s);
    }
}
