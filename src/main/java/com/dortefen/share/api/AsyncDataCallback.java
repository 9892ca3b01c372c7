package com.dortefen.share.api;

/**
 * Receives data loaded in the background; null means the load failed.
 */
public interface AsyncDataCallback<T> {
    void callback(T data);
}
