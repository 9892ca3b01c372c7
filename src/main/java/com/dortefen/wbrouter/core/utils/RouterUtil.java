package com.dortefen.wbrouter.core.utils;

import android.text.TextUtils;

/**
 * Path helpers.
 */
public class RouterUtil {
    /**
     * The group of "/group/page" is "group"; null when the path has no first segment.
     */
    public static String extractGroup(String path) {
        if (TextUtils.isEmpty(path) || !path.startsWith("/")) {
            return null;
        }
        int end = path.indexOf('/', 1);
        String group = end < 0 ? path.substring(1) : path.substring(1, end);
        return TextUtils.isEmpty(group) ? null : group;
    }
}
