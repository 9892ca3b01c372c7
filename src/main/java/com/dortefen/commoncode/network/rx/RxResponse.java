package com.dortefen.commoncode.network.rx;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/** A response as the parsers see it: status, headers, body stream; the parser sets result. */
public class RxResponse<T> {
    public int statusCode;
    public long contentLength = -1;
    public Map<String, String> headers = new HashMap<>();
    public InputStream in;
    public T result;
}
