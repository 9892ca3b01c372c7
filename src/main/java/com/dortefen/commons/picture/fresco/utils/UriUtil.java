package com.dortefen.commons.picture.fresco.utils;

import android.net.Uri;

/** Uri helpers for the image views; parsing is that of share.utils.fresco.UriUtil. */
public class UriUtil {

    public static Uri parseUriFromResId(int resId) {
        return com.dortefen.share.utils.fresco.UriUtil.parseUriFromResId(resId);
    }

    public static Uri parseUri(String uri) {
        return com.dortefen.share.utils.fresco.UriUtil.parseUri(uri);
    }

    /** The parsed Uri, or null for null or empty text. */
    public static Uri parseUriOrNull(String uri) {
        return uri == null || uri.isEmpty() ? null : parseUri(uri);
    }

    /** http or https. */
    public static boolean isNetworkUri(Uri uri) {
        String scheme = uri == null ? null : uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
