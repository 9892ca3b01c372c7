package com.dortefen.commons.sysextention.exception;

/** A failure reported by the server or the request layer. */
public class CommException extends Exception {
    public CommException() {
    }

    public CommException(String message) {
        super(message);
    }

    public CommException(String message, Throwable cause) {
        super(message, cause);
    }
}
