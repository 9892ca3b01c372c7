/*
 * A callback pair in which both success and error hand back a Result value.
 */
package com.dortefen.album;

public interface ResultHandler<Result> {
    void onSuccess(Result result);
    void onError(Result result);
}
