/*
 * Holds one numbered message field and its value. The number is fixed at construction; the value
 * is null until set and can be replaced at any time.
 */
package com.zalraria.core.message;

import java.io.Serializable;

public class Field<T> implements IField<T>, Serializable {

    private static final long serialVersionUID = 1L;

    private final int fieldNumber;
    private T value;

    public Field(int fieldNumber) {
        this.fieldNumber = fieldNumber;
    }

    @Override
    public int getFieldNumber() {
        return fieldNumber;
    }

    @Override
    public T getValue() {
        return value;
    }

    @Override
    public void setValue(T value) throws MessageException {
        this.value = value;
    }
}
