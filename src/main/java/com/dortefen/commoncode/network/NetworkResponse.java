/*
 * Immutable holder for a status code, a body stream and the headers.
 */
package com.dortefen.commoncode.network;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

/** Status, body stream and headers of an answer. */
public class NetworkResponse {
    public final int statusCode;
    public final InputStream data;
    public final Map<String, String> headers;

    public NetworkResponse(int statusCode, InputStream data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        // Null headers become an empty map, so readers can look up headers without a null check.
        this.headers = headers == null ? Collections.<String, String>emptyMap() : headers;
    }
}
