package com.dortefen.commons.sysextention.exception;

/** An answer that could not be read. */
public class CommParseException extends Exception {
    public CommParseException(String message) {
        super(message);
    }

    public CommParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
