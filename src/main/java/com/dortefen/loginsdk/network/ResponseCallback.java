/*
 * Receives a request's result or error; onCancel is optional.
 */
package com.dortefen.loginsdk.network;

public interface ResponseCallback<T> {
    void onSuccess(T response);

    void onError(Exception e);

    default void onCancel() {
    }
}
