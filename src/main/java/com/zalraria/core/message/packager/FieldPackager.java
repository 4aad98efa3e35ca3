/*
 * Abstract base for field packagers that holds a maximum length, a description and a pad flag for
 * subclasses to read. Encoding (pack) and decoding (unpack, which reads from a buffer at an offset
 * and returns an int) are left to subclasses. Each new component is a generic Field keyed by its
 * number.
 */
package com.zalraria.core.message.packager;

import com.zalraria.core.message.Field;
import com.zalraria.core.message.IField;
import com.zalraria.core.message.MessageException;

public abstract class FieldPackager implements IFieldPackager{
    /**
     * Stays -1 when the no-argument constructor is used, until setLength supplies a value.
     */
    private int len            = -1;  // returned by getLength()
    private String description = null; // returned by getDescription()
    protected boolean pad;

    public FieldPackager()
    {
        super();
    }

    public FieldPackager(int len, String description) {
        super();
        this.len         = len;
        this.description = description;
    }

    @Override
    public abstract byte[] pack(IField<?> c) throws MessageException;

    @Override
    public abstract int unpack(IField<?> c, byte[] b, int offset)
    throws MessageException;

    @Override
    public IField<?> createComponent(int fieldNumber)
    {
        // The component built is the same plain Field type whichever subclass is in use.
        return new Field<Object>(fieldNumber);
    }

    @Override
    public String getDescription() { return description; }
    @Override
    public int getLength() { return len; }
    public void setDescription(String description) { this.description = description; }
    public void setLength(int len) { this.len = len; }
    public void setPad (boolean pad) { this.pad = pad; }
}
