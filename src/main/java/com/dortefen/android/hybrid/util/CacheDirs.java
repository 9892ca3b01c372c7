/*
 * Picks a directory for cached files: the app's external cache dir when storage is mounted,
 * otherwise a path built under the external storage root, and the internal cache dir when that
 * path cannot be created. setAppContext must be called before getCacheDir, which reads the stored
 * context.
 */
package com.dortefen.android.hybrid.util;

import android.content.Context;
import android.os.Environment;

import com.dortefen.android.hybrid.HybridLog;

import java.io.File;

public class CacheDirs {

    private static Context appContext;

    public static void setAppContext(Context appContext) {
        CacheDirs.appContext = appContext;
    }

    /**
     * Get the external app cache directory.
     *
     * @return The external cache dir
     */
    public static File getCacheDir() {
        File cacheDir = null;
        String state = "";
        // If reading the state throws, state stays empty and the built path below is used.
        try {
            state = Environment.getExternalStorageState();
        } catch (Exception e) {

        }
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            cacheDir = appContext.getExternalCacheDir();
        }
        if (cacheDir == null) {
            // Builds <external root>/Android/data/<package name>/cache.
            File dir = new File(Environment.getExternalStorageDirectory(), "Android");
            dir = new File(dir, "data");
            dir = new File(dir, appContext.getPackageName());
            cacheDir = new File(dir, "cache");
        }
        // Create the cache directory if it doesn't exist
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            HybridLog.infoFormatted(logTag, "Unable to create external cache directory");
            return appContext.getCacheDir();
        }
        return cacheDir;
    }

    private static final String logTag = "k";
}
