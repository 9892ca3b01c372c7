package com.dortefen.town.supportor.net;

/**
 * The answer envelope as the location and white-list services name it.
 */
public class API<T> extends NetResponse<T> {
    public boolean isSuccessful() {
        return isSuccess();
    }
}
