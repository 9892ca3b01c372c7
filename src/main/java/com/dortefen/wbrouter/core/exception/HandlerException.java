package com.dortefen.wbrouter.core.exception;

/**
 * Thrown or handed on when an interceptor fails, interrupts, or is not ready.
 */
public class HandlerException extends RuntimeException {
    public HandlerException(String detailMessage) {
        super(detailMessage);
    }
}
