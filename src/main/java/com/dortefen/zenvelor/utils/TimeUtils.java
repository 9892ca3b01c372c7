package com.dortefen.zenvelor.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * Time text of the player and the folder recordings go to.
 */
public final class TimeUtils {
    private TimeUtils() {
    }

    /** Milliseconds as mm:ss, or hh:mm:ss from one hour on. */
    public static String formatTime(long millis) {
        long total = Math.max(0, millis) / 1000;
        long h = total / 3600;
        long m = total % 3600 / 60;
        long s = total % 60;
        return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** The app's external files folder, or its internal one when no external storage is mounted. */
    public static File getExternalFilesDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }
}
