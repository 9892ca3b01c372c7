package com.dortefen.xxzl.security;

import android.content.Context;

/**
 * Java side of the xzSec security library (loaded by DeviceIdManager); it keeps the application
 * context the library works in.
 */
public class XzSec {
    private static Context appContext;

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }
}
