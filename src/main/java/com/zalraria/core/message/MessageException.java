package com.zalraria.core.message;

/**
 * Raised when a message or one of its fields cannot be packed or unpacked.
 */
public class MessageException extends Exception {

    private static final long serialVersionUID = 1L;

    public MessageException(String message) {
        super(message);
    }

    public MessageException(Exception cause) {
        super(cause.getMessage(), cause);
    }
}
