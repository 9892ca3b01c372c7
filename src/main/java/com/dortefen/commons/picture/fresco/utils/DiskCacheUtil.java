/*
 * Chooses the directory used as a disk cache and logs its path. It picks a named subfolder of the
 * app's external cache directory, created if absent, when external storage is mounted or not
 * removable, and otherwise the internal cache directory.
 */
package com.dortefen.commons.picture.fresco.utils;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.dortefen.commons.log.LOGGER;

import java.io.File;

public class DiskCacheUtil
{

    /**
     * 获取硬盘缓存的路径
     *
     * @param context
     * @return
     */
    public static File getDiskLruCacheDir(Context context)
    {
        File cacheDir = null;
        //必须有
        if (context == null) {
            // A null context fails fast with a NullPointerException rather than producing a null
            // directory.
            throw new NullPointerException("context can not be null");
        }

        if (!(context instanceof Application)) {
            context = context.getApplicationContext();
        }

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            //有sd卡使用
            cacheDir = new File(context.getExternalCacheDir(), "wuba");
            createDirectory(cacheDir);
        } else {
            //无sd卡使用
            cacheDir = context.getCacheDir();
        }

        if (cacheDir != null) {
            LOGGER.d("fresco_wuba", "getDiskLruCacheDir==" + cacheDir.getPath());
        }
        return cacheDir;
    }

    /**
     * Creates the folder and any missing parents only when it does not exist yet.
     */
    private final static void createDirectory(File file) {
        if (!file.exists()) {
            file.mkdirs();
        }
    }
}
