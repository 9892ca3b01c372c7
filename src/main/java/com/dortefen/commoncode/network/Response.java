/*
 * Outcome of parsing: a value with its cache entry, or an error. It can only be built through
 * success and error.
 */
package com.dortefen.commoncode.network;

import com.dortefen.commoncode.network.toolbox.HttpHeaderParser;

/** A parsed result or the error that stopped it. */
public class Response<T> {
    public final T result;
    public final HttpHeaderParser.CacheEntry cacheEntry;
    public final VolleyError error;

    /**
     * Private, so every instance comes from one of the two factories.
     */
    private Response(T result, HttpHeaderParser.CacheEntry cacheEntry, VolleyError error) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = error;
    }

    public static <T> Response<T> success(T result, HttpHeaderParser.CacheEntry cacheEntry) {
        return new Response<>(result, cacheEntry, null);
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<>(null, null, error);
    }

    /**
     * Success just means there is no error, so a success holding a null result still counts.
     */
    public boolean isSuccess() {
        return error == null;
    }
}
