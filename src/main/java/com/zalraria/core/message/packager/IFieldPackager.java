package com.zalraria.core.message.packager;

import com.zalraria.core.message.IField;
import com.zalraria.core.message.MessageException;

/**
 * Converts one field between its value and its byte form. getLength and getDescription describe
 * that same field.
 */
public interface IFieldPackager {
    public byte[] pack(IField<?> c) throws MessageException;

    /**
     * unpacks a component
     * @param c component to be unpacked
     */
    public int unpack(IField<?> c, byte[] b, int offset)
    throws MessageException;

    public IField<?> createComponent(int fieldNumber);

    /**
     * @return max field len
     */
    public int getLength();

    /**
     * @return this Field description
     */
    public String getDescription();
}
