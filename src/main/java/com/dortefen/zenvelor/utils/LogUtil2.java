package com.dortefen.zenvelor.utils;

import android.util.Log;

/**
 * Tagged log helper of the player widget.
 */
public final class LogUtil2 {
    private LogUtil2() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
