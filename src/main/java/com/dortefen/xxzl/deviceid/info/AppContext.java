package com.dortefen.xxzl.deviceid.info;

import android.content.Context;

/**
 * The device-id SDK's hold on the application context, set by every entry point before use.
 */
public class AppContext {
    private static Context context;

    public static void init(Context ctx) {
        if (ctx != null) {
            Context app = ctx.getApplicationContext();
            context = app != null ? app : ctx;
        }
    }

    public static Context get() {
        return context;
    }

    public static Context getContext() {
        return context;
    }

    /** The host app's package name, or "" before init. */
    public static String getPackageName() {
        return context == null ? "" : context.getPackageName();
    }
}
