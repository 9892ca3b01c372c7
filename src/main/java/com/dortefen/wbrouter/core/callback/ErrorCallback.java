package com.dortefen.wbrouter.core.callback;

/**
 * Receives the router's errors.
 */
public interface ErrorCallback {
    void onError(Exception e);
}
