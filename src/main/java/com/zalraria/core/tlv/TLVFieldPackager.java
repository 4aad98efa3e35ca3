package com.zalraria.core.tlv;

import com.zalraria.core.iso.Interpreter;
import com.zalraria.core.message.IField;
import com.zalraria.core.message.MessageException;
import com.zalraria.core.message.packager.FieldPackager;
import com.zalraria.core.util.ISOUtils;

/**
 * One TLV field: a two-byte tag (the field number), a two-byte length and the value's bytes as
 * the interpreter gives them, at most getLength() bytes. Subclasses turn the value into text and
 * back.
 */
public abstract class TLVFieldPackager extends FieldPackager {
    private Interpreter interpreter;

    public TLVFieldPackager(int len, Interpreter interpreter, String description) {
        super(len, description);
        this.interpreter = interpreter;
    }

    protected abstract String getAsString(IField<?> f);

    protected abstract void setFieldValue(IField<?> f, String value) throws MessageException;

    /**
     * Throws a MessageException naming the field and what failed.
     */
    protected void makeExceptionMessage(IField<?> f, String operation) throws MessageException {
        throw new MessageException(getClass().getSimpleName() + ": 域" + f.getFieldNumber() + "("
                + getDescription() + ") " + operation);
    }

    @Override
    public byte[] pack(IField<?> c) throws MessageException {
        byte[] data = interpreter.interpret(getAsString(c));
        if (data.length > getLength()) {
            makeExceptionMessage(c, "packing, length " + data.length + " over " + getLength());
        }
        byte[] tagAndLength = ISOUtils.concat(ISOUtils.len2TBytes(c.getFieldNumber(), true),
                ISOUtils.len2TBytes(data.length, true));
        return ISOUtils.concat(tagAndLength, data);
    }

    public void setInterpreter(Interpreter interpreter) {
        this.interpreter = interpreter;
    }

    /**
     * Reads the length and the value that follow the tag at offset.
     *
     * @return the bytes read, length included
     */
    @Override
    public int unpack(IField<?> c, byte[] b, int offset) throws MessageException {
        int len = ISOUtils.bytesToLen(b, true, offset);
        if (offset + 2 + len > b.length) {
            makeExceptionMessage(c, "unpacking, length " + len + " over the " + (b.length - offset - 2)
                    + " bytes left");
        }
        setFieldValue(c, interpreter.uninterpret(b, offset + 2, len));
        return 2 + len;
    }
}
