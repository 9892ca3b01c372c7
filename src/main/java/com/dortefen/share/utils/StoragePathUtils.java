/*
 * Resolves app cache and file directories on external storage, falling back to a path built under
 * the storage root when the platform gives none. Both lookups use a Context, which
 * setApplicationContext must store before either is called. If the cache directory cannot be
 * created, getExternalCacheDir falls back to the internal cache. getExternalFilesDir returns null
 * in that case.
 */
package com.dortefen.share.utils;

import android.content.Context;
import android.os.Environment;

import com.dortefen.share.api.ShareLogger;

import java.io.File;

/**
 * file management tools.
 */
public class StoragePathUtils
{
    private static final String TAG = "StoragePathUtils";
    /**
     * One context shared by every caller; both directory lookups dereference it.
     */
    private static Context mContext;

    public static void setApplicationContext(Context context)
    {
        mContext = context;
    }

    public static Context getApplicationContext()
    {
        return mContext;
    }


    public static File getExternalCacheDir()
    {
        String scanTime = "";
        // A failed state read leaves the empty string, which never equals the mounted state and
        // forces the built fallback path.
        try
        {
            scanTime = Environment.getExternalStorageState();
        }
        catch(Exception e)
        {
            // nothing to do.
        }
        File appCacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(scanTime))
        {
            appCacheDir = mContext.getExternalCacheDir();
        }
        if (appCacheDir == null)
        {
            // Builds <external root>/Android/data/<package>/cache when the platform returns no
            // external cache directory.
            File rootcachedir = new File(Environment.getExternalStorageDirectory(), "Android");
            File cachedir = new File(rootcachedir, "data");
            cachedir = new File(cachedir, mContext.getPackageName());
            appCacheDir = new File(cachedir, "cache");
        }
        if (!appCacheDir.exists())
        {
            if (!appCacheDir.mkdirs())
            {
                ShareLogger.error(TAG, "Unable to create external cache directory");
                // The internal cache means callers always get a directory back, though possibly
                // not on external storage.
                appCacheDir = mContext.getCacheDir();
            }
        }
        return appCacheDir;
    }

    /**
     * Needs an instance although it reads only the static context, and unlike the cache lookup it
     * can return null.
     */
    public File getExternalFilesDir()
    {
        String scanTime = "";
        try
        {
            scanTime = Environment.getExternalStorageState();
        }
        catch(Exception e)
        {
            // nothing to do.
        }
        File appCacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(scanTime))
        {
            appCacheDir = mContext.getExternalFilesDir(null);
        }
        if (appCacheDir == null)
        {
            File rootcachedir = new File(Environment.getExternalStorageDirectory(), "Android");
            File cachedir = new File(rootcachedir, "data");
            cachedir = new File(cachedir, mContext.getPackageName());
            appCacheDir = new File(cachedir, "files");
        }
        if (!appCacheDir.exists())
        {
            if (!appCacheDir.mkdirs())
            {
                ShareLogger.error(TAG, "Unable to create external cache directory");
                appCacheDir = null;
            }
        }
        return appCacheDir;
    }
}
