package com.zalraria.core.exception;

/**
 * Checked exception, so callers must catch or declare it.
 */
public class TransResponseException extends Exception {

    /**
     * Constructs an instance of <code>TransResponseException</code> with the
     * specified detail message.
     *
     * @param msg the detail message.
     */
    public TransResponseException(String msg) {
        super(msg);
    }
}
