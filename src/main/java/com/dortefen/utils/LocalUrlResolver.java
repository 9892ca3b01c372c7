package com.dortefen.utils;

import android.text.TextUtils;

import com.dortefen.frame.message.WebResourceCache;

/** Turns a relative or local resource address into the URL pages can load. */
public class LocalUrlResolver {
    private static final LocalUrlResolver INSTANCE = new LocalUrlResolver();

    public static LocalUrlResolver getInstance() {
        return INSTANCE;
    }

    /** "//host/x" gets https; a cached local address maps to its https source; others stay. */
    public String resolve(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.startsWith("//")) {
            return "https:" + url;
        }
        if (url.startsWith(WebResourceCache.URI_PREFIX)) {
            return WebResourceCache.toHttpsUrl(url);
        }
        return url;
    }
}
