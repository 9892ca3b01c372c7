package com.dortefen.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dortefen.android.web.webview.internal.LoadUrl;
import com.dortefen.frame.message.WebResourceCache;

import java.io.File;

/** The web resource cache as pages see it. */
public class CacheUtils {
    private static final String TAG = "CacheUtils";

    /** Debug builds note resources a page wanted but the cache lacks. */
    public static void reportMissingCache(String url) {
        Log.w(TAG, "missing web cache: " + url);
    }

    /** Drops the cached copy of the URL (nothing for an empty one). */
    public static void clearCache(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        File file = WebResourceCache.getCacheFile(new LoadUrl(url));
        if (file != null && file.exists()) {
            file.delete();
        }
    }
}
