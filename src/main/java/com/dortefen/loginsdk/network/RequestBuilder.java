/*
 * Accumulates the url, method, headers, parameters, files, parser and callback of one request in
 * package-visible fields that WuBaRequest reads when it runs. Every setter returns the builder for
 * chaining. build passes this builder itself, not a copy, so any change made before the request
 * runs still affects it.
 */
package com.dortefen.loginsdk.network;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects what one passport request needs; build() gives the WuBaRequest to execute.
 */
public abstract class RequestBuilder<T> {
    final String url;
    final String method;
    final Map<String, String> headers = new HashMap<>();
    final Map<String, String> params = new HashMap<>();
    final Map<String, Object> files = new HashMap<>();
    ResponseParser<T> parser;
    ResponseCallback<T> callback;

    protected RequestBuilder(String url, String method) {
        this.url = url;
        this.method = method;
    }

    /**
     * Keys and values are turned into strings with String.valueOf, a pair with a null key or value
     * is skipped, and a repeated key overwrites the earlier value.
     */
    private static void copy(Map from, Map<String, String> to) {
        if (from == null) {
            return;
        }
        for (Object key : from.keySet()) {
            Object value = from.get(key);
            if (key != null && value != null) {
                to.put(String.valueOf(key), String.valueOf(value));
            }
        }
    }

    public RequestBuilder<T> addHeaders(Map headers) {
        copy(headers, this.headers);
        return this;
    }

    public RequestBuilder<T> addParams(Map params) {
        copy(params, this.params);
        return this;
    }

    public RequestBuilder<T> addParam(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
        return this;
    }

    /**
     * Values are kept as the objects given; WuBaRequest sends a File, a byte[] or an InputStream
     * as the content of a part.
     */
    public RequestBuilder<T> addFiles(Map files) {
        if (files != null) {
            for (Object key : files.keySet()) {
                if (key != null && files.get(key) != null) {
                    this.files.put(String.valueOf(key), files.get(key));
                }
            }
        }
        return this;
    }

    public RequestBuilder<T> setParser(ResponseParser<T> parser) {
        this.parser = parser;
        return this;
    }

    public RequestBuilder<T> setCallback(ResponseCallback<T> callback) {
        this.callback = callback;
        return this;
    }

    public WuBaRequest<T> build() {
        return new WuBaRequest<>(this);
    }
}
