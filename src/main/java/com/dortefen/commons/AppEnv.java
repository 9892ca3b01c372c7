package com.dortefen.commons;

import android.content.Context;

/** Holds the application context for code that has none at hand. */
public class AppEnv {
    public static Context mAppContext;

    public static void initialize(Context context) {
        mAppContext = context.getApplicationContext();
    }
}
