package com.dortefen.encrypt;

import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.commons.utils.PublicPreferencesUtils;

/**
 * Puts the values kept encrypted on the device (the user's position) into a jump URI: the tokens
 * ${lat}, ${lon} and ${location} stand for them. With encode set, each value is URL-encoded, for a
 * URI that is handed on as it is.
 */
public class UriParamsEncryptor {
    private static final UriParamsEncryptor INSTANCE = new UriParamsEncryptor();

    public static UriParamsEncryptor getInstance() {
        return INSTANCE;
    }

    public String replaceEncryptedParams(String uri, boolean encode) {
        if (TextUtils.isEmpty(uri) || !uri.contains("${")) {
            return uri;
        }
        uri = replace(uri, "lat", PublicPreferencesUtils.getLat(), encode);
        uri = replace(uri, "lon", PublicPreferencesUtils.getLon(), encode);
        return replace(uri, "location", PublicPreferencesUtils.getLocationText(), encode);
    }

    private static String replace(String uri, String name, String value, boolean encode) {
        String text = value == null ? "" : value;
        return uri.replace("${" + name + "}", encode ? Uri.encode(text) : text);
    }
}
