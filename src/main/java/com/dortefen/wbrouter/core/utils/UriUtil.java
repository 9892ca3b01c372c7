package com.dortefen.wbrouter.core.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Uri helpers.
 */
public class UriUtil {
    /**
     * Parses the text as a Uri; null for empty text or text that does not parse.
     */
    public static Uri parseUriOrNull(String uriText) {
        if (TextUtils.isEmpty(uriText)) {
            return null;
        }
        try {
            return Uri.parse(uriText.trim());
        } catch (Exception e) {
            return null;
        }
    }
}
