/*
 * Gives the "loginsdk" folder under the app's files dir, or null before LoginConfig.appContext is
 * set; initDirs creates it when missing.
 */
package com.dortefen.loginsdk.utils;

import android.content.Context;

import com.dortefen.loginsdk.login.LoginConfig;

import java.io.File;

/**
 * Folders of the login SDK under the app's files dir.
 */
public class FileUtils {
    public static File getCacheDir() {
        Context context = LoginConfig.appContext;
        return context == null ? null : new File(context.getFilesDir(), "loginsdk");
    }

    public static void initDirs() {
        File dir = getCacheDir();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
    }
}
