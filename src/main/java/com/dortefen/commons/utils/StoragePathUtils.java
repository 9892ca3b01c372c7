/*
 * Resolves external cache and files directories for the app from a static context that
 * setApplicationContext must set before either method runs. Each method uses the platform
 * directory when external storage is mounted; otherwise it builds Android/data/<package>/cache or
 * files under external storage. It then creates the directory if it is absent. If creation fails,
 * the cache method falls back to the internal cache directory, while the files method returns
 * null.
 */
package com.dortefen.commons.utils;

import android.content.Context;
import android.os.Environment;

import com.dortefen.commons.log.LOGGER;

import java.io.File;

public class StoragePathUtils {
    private static final String TAG = "StoragePathUtils";
    private static Context mContext;

    public StoragePathUtils() {
    }

    public static void setApplicationContext(Context context) {
        mContext = context;
    }

    public static File getExternalCacheDir() {
        // Stays empty if the state lookup throws, which is treated as not mounted.
        String state = "";

        try {
            state = Environment.getExternalStorageState();
        } catch (Exception ignored) {
        }

        File result;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            result = mContext.getExternalCacheDir();
        } else {
            result = null;
        }

        // Also covers a mounted card whose platform directory came back null.
        if (result == null) {
            File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
            File appCacheDir = new File(new File(dataDir, mContext.getPackageName()), "cache");
            result = appCacheDir;
        }

        // A directory that already exists is returned without calling mkdirs.
        if (!result.exists() && !result.mkdirs()) {
            LOGGER.w(TAG, "Unable to create external cache directory");
            result = mContext.getCacheDir();
        }

        return result;
    }


    /**
     * Instance method, although it reads only the static context.
     */
    public File getExternalFilesDir() {
        String state = "";

        try {
            state = Environment.getExternalStorageState();
        } catch (Exception ignored) {
        }

        File result;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            result = mContext.getExternalFilesDir(null);
        } else {
            result = null;
        }

        if (result == null) {
            File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
            File appCacheDir = new File(new File(dataDir, mContext.getPackageName()), "files");
            result = appCacheDir;
        }

        if (!result.exists() && !result.mkdirs()) {
            LOGGER.w(TAG, "Unable to create external cache directory");
            // Unlike the cache method, there is no internal fallback here, so callers must handle
            // null.
            return null;
        } else {
            return result;
        }
    }

}
