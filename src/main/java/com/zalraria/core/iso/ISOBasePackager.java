package com.zalraria.core.iso;

import com.zalraria.core.message.FieldMap;
import com.zalraria.core.message.IField;
import com.zalraria.core.message.MessageException;
import com.zalraria.core.message.packager.IFieldPackager;
import com.zalraria.core.message.packager.MessagePackager;
import com.zalraria.core.util.ISOUtils;

import java.io.ByteArrayOutputStream;
import java.util.BitSet;

import org.apache.log4j.Logger;

/**
 * ISO 8583 packager: the MTI (field 0), the bitmap (field 1), then each data field the bitmap
 * names, each packed by the entry of fld with its number. Subclasses give the table through
 * setFieldPackager.
 */
public abstract class ISOBasePackager implements MessagePackager {

    private Logger logger = Logger.getLogger(ISOBasePackager.class);
    protected IFieldPackager fld[];

    public ISOBasePackager() {
        super();
    }

    public ISOMsg createISOMsg() {
        return new ISOMsg();
    }

    @Override
    public String getFieldDescription(FieldMap m, int fldNumber) {
        return fld[fldNumber].getDescription();
    }

    private IFieldPackager getFieldPackager(int fldNumber) throws MessageException {
        if (fldNumber >= fld.length || fld[fldNumber] == null) {
            throw new MessageException("field packager '" + fldNumber + "' is null");
        }
        return fld[fldNumber];
    }

    /**
     * Packs the fields held in ascending number. The bitmap is packed as held, so the caller
     * recalculates it (ISOMsg.recalcBitMap) after the last change.
     */
    @Override
    public byte[] pack(FieldMap m) throws MessageException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i <= m.getMaxField(); i++) {
            IField<?> f = m.getField(i);
            if (f != null) {
                IFieldPackager p = getFieldPackager(i);
                if (logger.isDebugEnabled()) {
                    logger.debug("封包域[" + i + "],描述:" + p.getDescription() + ",值:" + f.getValue());
                }
                byte[] b = p.pack(f);
                out.write(b, 0, b.length);
            }
        }
        return out.toByteArray();
    }

    public void setFieldPackager(IFieldPackager fld[]) {
        this.fld = fld;
    }

    @Override
    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    @Override
    public int unpack(FieldMap m, byte[] b) throws MessageException {
        return unpack(m, b, 0, b.length);
    }

    /**
     * Reads the MTI, the bitmap and the fields it names from length bytes at offset.
     *
     * @return the bytes read
     */
    @Override
    public int unpack(FieldMap m, byte[] b, int offset, int length) throws MessageException {
        // fields may not read past offset + length
        byte[] data = ISOUtils.subarray(b, 0, offset + length);
        int consumed = 0;
        try {
            for (int i = 0; i < 2; i++) {
                consumed += unpackField(m, i, data, offset + consumed);
            }
            BitSet bits = (BitSet) m.getField(1).getValue();
            for (int i = bits.nextSetBit(2); i >= 0; i = bits.nextSetBit(i + 1)) {
                consumed += unpackField(m, i, data, offset + consumed);
            }
        } catch (MessageException e) {
            throw e;
        } catch (Exception e) {
            throw new MessageException(e);
        }
        return consumed;
    }

    private int unpackField(FieldMap m, int fldNumber, byte[] data, int offset) throws MessageException {
        IFieldPackager p = getFieldPackager(fldNumber);
        IField<?> c = p.createComponent(fldNumber);
        int consumed = p.unpack(c, data, offset);
        if (logger.isDebugEnabled()) {
            logger.debug("解包域[" + fldNumber + "],描述:" + p.getDescription() + ",值:" + c.getValue());
        }
        m.set(c);
        return consumed;
    }
}
