package com.dortefen.commons;

import android.util.Log;

/** Collects diagnostic lines: tag, the class that writes, an optional error and the message parts. */
public class Collector {
    public static void write(String tag, Class<?> clazz, Object... msgs) {
        Log.d(tag, line(clazz, msgs));
    }

    public static void write(String tag, Class<?> clazz, Throwable e, Object... msgs) {
        Log.w(tag, line(clazz, msgs), e);
    }

    private static String line(Class<?> clazz, Object... msgs) {
        StringBuilder sb = new StringBuilder(clazz == null ? "" : clazz.getSimpleName()).append(':');
        if (msgs != null) {
            for (Object m : msgs) {
                sb.append(' ').append(m);
            }
        }
        return sb.toString();
    }
}
