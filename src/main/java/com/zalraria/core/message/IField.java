package com.zalraria.core.message;

/**
 * One numbered field of a message and its value.
 */
public interface IField<T> {
    public int getFieldNumber();

    public T getValue();

    public void setValue(T value) throws MessageException;
}
