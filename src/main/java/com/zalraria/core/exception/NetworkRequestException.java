package com.zalraria.core.exception;

/**
 * 网络请求异常
 */
public class NetworkRequestException extends Exception {

    /**
     * Constructs an instance of <code>NetworkRequestException</code> with the
     * specified detail message.
     *
     * @param msg the detail message.
     */
    public NetworkRequestException(String msg) {
        // Keeps only the message. No cause is chained.
        super(msg);
    }
}
