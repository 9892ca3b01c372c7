package com.dortefen.android.hybrid;

import android.content.Context;

import java.util.Map;

/**
 * Http request header or cookie inject interface.
 */
public interface HeaderCookieInject {

    /**
     * implement this when inject http head
     *
     * @param context       context
     * @param paramHashMap key-value pair of the inject http request header
     */
    void injectHeader(Context context, Map<String, String> paramHashMap);

    /**
     * implement this when inject cookie
     *
     * @param context       context
     * @param paramHashMap key-value pair of the inject cookies
     */
    void injectCookie(Context context, Map<String, String> paramHashMap);

}
