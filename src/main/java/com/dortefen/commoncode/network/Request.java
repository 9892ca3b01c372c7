/*
 * Describes one HTTP call. Method, URL, parameters and listener are fixed at construction, and
 * headers may be added later. Subclasses implement parseNetworkResponse to turn a NetworkResponse
 * into a Response. deliverResponse hands a result to the listener, if one was given.
 */
package com.dortefen.commoncode.network;

import java.util.HashMap;
import java.util.Map;

/** A request run by NetWorkApi; subclasses turn the answer into T. */
public abstract class Request<T> {
    /**
     * Values for mMethod.
     */
    public static final int GET = 0;
    public static final int POST = 1;

    private final int mMethod;
    private final String mUrl;
    private final Map<String, String> mParams;
    private final Map<String, String> mHeaders = new HashMap<>();
    private final Listener<T> mListener;
    private Map<String, String> mCookies;

    public Request(int method, String url, Map<String, String> params, Listener<T> listener) {
        mMethod = method;
        mUrl = url;
        // Null params become an empty map, so getParams never returns null. A given map is kept as
        // is, so later changes to it show here.
        mParams = params == null ? new HashMap<String, String>() : params;
        mListener = listener;
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    public void addHeader(String key, String value) {
        mHeaders.put(key, value);
    }

    public Map<String, String> getHeaders() {
        // Returns the live map, so changes through it affect this request.
        return mHeaders;
    }

    /** Remembers the answer's headers (its cookies among them). */
    protected void setCookie(Map<String, String> headers) {
        mCookies = headers;
    }

    public Map<String, String> getCookie() {
        // Null until setCookie has run.
        return mCookies;
    }

    public void deliverResponse(T response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    public abstract Response<T> parseNetworkResponse(NetworkResponse response);
}
