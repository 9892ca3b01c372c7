package com.dortefen.commoncode.network;

/** Receives a request's parsed result. */
public interface Listener<T> {
    void onResponse(T response);
}
