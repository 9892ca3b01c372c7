package com.dortefen.rx.storage;

import android.util.Log;

/** Debug output of the storage layer. */
public class StorageLogger {
    public static boolean DEBUG = false;
    private static final String TAG = "RxStorage";

    public static void d(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }
}
