/*
 * Caches the default WebView user agent for the whole process, fetched on first use through
 * DeviceInfoUtils2 with the application context.
 */
package com.dortefen.town.supportor.util2;

import android.text.TextUtils;

import com.dortefen.ApplicationHolder;

/**
 * Web视图userAgent工具类
 */
public class UserAgentUtils {
    /*
     * requestPropertyName
     * */
    public static final String USER_AGENT = "User-Agent";

    private static volatile String cachedUserAgent = null;

    /*
     * 获取UserAgent
     * */
    public static String getUserAgent() {
        // Double-checked locking on the volatile field fetches the value once; an empty result
        // from a failed lookup is not kept, so the next call tries again.
        if (TextUtils.isEmpty(cachedUserAgent)) {
            synchronized (UserAgentUtils.class) {
                if (TextUtils.isEmpty(cachedUserAgent)) {
                    cachedUserAgent = DeviceInfoUtils2.getUserAgent(ApplicationHolder.getApplication());
                }
            }
        }
        return cachedUserAgent;
    }
}
