package com.zalraria.core.message.packager;

import com.zalraria.core.log.ILoggerSetter;
import com.zalraria.core.message.FieldMap;
import com.zalraria.core.message.MessageException;

/**
 * Packs and unpacks a whole FieldMap. It extends ILoggerSetter so a logger can be attached to the
 * packager.
 */
public interface MessagePackager extends ILoggerSetter {
    public byte[] pack(FieldMap m) throws MessageException;
    /**
     * Has no offset or length parameters. Use the overload below to unpack only part of a buffer.
     */
    public int unpack(FieldMap m, byte[] buf) throws MessageException;

    /**
     * @param fields The FieldMap to use to store the unpacked fields
     * @param buf The byte array containing the packaged message
     * @param offset The offset into the byte array to start unpacking from
     * @param length The number of bytes to unpack
     * @throws MessageException
     */
    public int unpack(FieldMap fields, byte[] buf, int offset, int length) throws MessageException;

    /**
     * Returns the fields description for the given fieldNumber
     * @param m - FieldMap
     * @param fieldNumber
     * @return field description
     */
    public String getFieldDescription(FieldMap m, int fieldNumber);
}
