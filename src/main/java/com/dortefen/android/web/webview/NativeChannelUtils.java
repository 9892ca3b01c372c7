package com.dortefen.android.web.webview;

import android.text.TextUtils;

final class NativeChannelUtils {
    private static final String NATIVE_CHANNEL_SCHEME = "nativechannel://";

    private NativeChannelUtils() {
    }

    private static String[] whitelistedPrefixes = {
            NATIVE_CHANNEL_SCHEME + "get_user_info"
    };

    static boolean isNativeChannelUrl(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith(NATIVE_CHANNEL_SCHEME);
    }

    static boolean startsWithWhitelistedPrefix(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        for (String prefix : whitelistedPrefixes) {
            if (url.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
