package com.dortefen.wbrouter.core.exception;

/**
 * Thrown when no route group or route matches a packet's path.
 */
public class NoRouteFoundException extends RuntimeException {
    public NoRouteFoundException(String detailMessage) {
        super(detailMessage);
    }
}
