/*
 * Packs and unpacks a TLV String field whose bytes go through the GBK interpreter, which lets the
 * field carry Chinese text. The value passes through unchanged in both directions, as in the ASCII
 * variant.
 */
package com.zalraria.core.tlv;

import com.zalraria.core.iso.GBKInterpreter;
import com.zalraria.core.message.Field;
import com.zalraria.core.message.IField;
import com.zalraria.core.message.MessageException;

public class GBKFieldPackager extends TLVFieldPackager {

    /**
     * The same interpreter instance is given to the parent constructor and also set again
     * explicitly.
     */
    public GBKFieldPackager(int len, String description) {
        super(len, GBKInterpreter.INSTANCE, description);
        setInterpreter(GBKInterpreter.INSTANCE);
    }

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
