package com.dortefen.utils;

import android.os.Build;

public class DeviceVersionUtils {
    public static boolean isKitkatOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /** The web cache needs WebView's shouldInterceptRequest with headers (Android 5). */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
