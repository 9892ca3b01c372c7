package com.dortefen.loginsdk.network;

/**
 * Turns a response body into the callback's type.
 */
public interface ResponseParser<T> {
    T parser(String json) throws Exception;
}
