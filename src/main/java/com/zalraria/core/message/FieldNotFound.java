package com.zalraria.core.message;

/**
 * The message does not hold the field asked for.
 */
public class FieldNotFound extends MessageException {

    private static final long serialVersionUID = 1L;

    public FieldNotFound(int fieldNumber) {
        super("field " + fieldNumber + " not found");
    }
}
