/*
 * Packs a field map into consecutive TLV items and parses such items back into a map. A subclass
 * supplies a table of field packagers indexed by tag number through setFieldPackager, and it
 * provides instance(). pack visits field numbers from 0 up to the map's highest field in ascending
 * order, lets each present field's packager produce its bytes, and joins them. unpack reads a
 * two-byte tag, looks up that tag's packager, lets the packager read its own length and value from
 * the following bytes, and stores the new component in the map. It repeats until the requested
 * byte count is used up.
 */
package com.zalraria.core.tlv;

import com.zalraria.core.message.FieldMap;
import com.zalraria.core.message.IField;
import com.zalraria.core.message.MessageException;
import com.zalraria.core.message.packager.IFieldPackager;
import com.zalraria.core.message.packager.MessagePackager;
import com.zalraria.core.util.ISOUtils;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public abstract class TLVBasePackager implements MessagePackager {

    /**
     * The debug messages below include the field values.
     */
    private final Logger logger = Logger.getLogger(TLVBasePackager.class);
    protected IFieldPackager fld[];

    public TLVBasePackager() {
        super();
    }

	/**
	 * Read through ISOUtils.bytesToLen with its flag set to true; unpack assumes this read covers
	 * exactly two bytes.
	 */
	private int getTag(byte[] data, int offset) {
        int tag = ISOUtils.bytesToLen(data, true, offset);
        return tag;
    }

    @Override
    public String getFieldDescription(FieldMap m, int fldNumber) {
        // The field number is used directly as an index, so a number past the table gives
        // ArrayIndexOutOfBoundsException.
        return fld[fldNumber].getDescription();
    }

    public IFieldPackager getFieldPackager(int fldNumber) {
        return fld[fldNumber];
    }

    public abstract TLVBasePackager instance();

    @Override
    public byte[] pack(FieldMap m) throws MessageException {
        try {
            ArrayList<byte[]> v = new ArrayList<byte[]>(128);
            int maxField = m.getMaxField();
            int tot = 0;
            // A field number beyond the table throws ArrayIndexOutOfBoundsException rather than
            // MessageException.
            for (int i = 0; i <= maxField; i++) {
                IField f = m.getField(i);
                if (f != null) {
                    try {
                        IFieldPackager p = fld[i];
                        // A present field with no packager stops the whole pack with an error that
                        // names the field.
                        if (p == null) {
                            throw new MessageException("null field " + i
                                    + " packager");
                        }

                        if (logger.isDebugEnabled()) {
                            logger.debug("封包TAG["+f.getFieldNumber()+"],描述:"+p.getDescription()+",值:"+f.getValue());
                        }

                        byte[] b = p.pack(f);
                        tot += b.length;
                        v.add(b);

                    } catch (MessageException e) {
                        throw e;
                    }
                }
            }

            // Two passes are needed: the sizes are summed first so the output can be allocated
            // once, and then the pieces are copied in order. An empty map gives a zero-length
            // array.
            byte[] data = new byte[tot];
            int d = 0;
            for (int i = 0; i < v.size(); i++) {
                byte[] b = v.get(i);
                for (int pos = 0; pos < b.length; pos++) {
                    data[d++] = b[pos];
                }
            }

            return data;
        } catch (MessageException e) {
            throw e;
        }
    }

	public void setFieldPackager(IFieldPackager fld[]) {
        this.fld = fld;
    }

    @Override
    public int unpack(FieldMap m, byte[] b) throws MessageException {
        // Parses the whole array, starting at offset 0.
        return unpack(m, b, 0, b.length);
    }

    @SuppressWarnings("unchecked")
	@Override
    public int unpack(FieldMap m, byte[] b, int offset, int total)
            throws MessageException {
        int consumed = 0;

        // consumed is counted from offset. If the last item reads past total, the loop still ends
        // and the larger count is returned.
        while (consumed < total) {
            int curOffset = consumed + offset;
            try {
                int tag = getTag(b, curOffset);

                // each tag takes two bytes
                consumed += 2;

                if (logger.isInfoEnabled()) {
                    logger.info("Unpacking field " + tag);
                }

                // Checking the range before the lookup turns an unknown tag into a
                // MessageException, not an array index error.
                if (tag >= fld.length || fld[tag] == null) {
                    throw new MessageException("field packager '" + tag
                            + "' is null");
                }

                IField c = fld[tag].createComponent(tag);
                // The field packager starts reading just after the tag and returns how many bytes
                // it used, and that count moves the cursor to the next tag.
                consumed += fld[tag].unpack(c, b, consumed + offset);

                if (logger.isDebugEnabled()) {
                    logger.debug("解包 Tag["+tag+"],描述:"+fld[tag].getDescription()+",值:"+c.getValue().toString());
                }

                m.set(c);
            } catch (MessageException e) {
                throw e;
            } catch (Exception e) {
                throw new MessageException(e);
            }
        }

        return consumed;
    }
}
