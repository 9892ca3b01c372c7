/*
 * Tells whether the device runs MIUI by looking for the MIUI version-name property in the system
 * build.prop. A successful check is cached in the private "webview" preferences, so later calls
 * skip the file read.
 */
package com.dortefen.android.web.webview.grant;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.dortefen.android.web.logging.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class MiuiUtils {

    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

    private static final String SP_MIUI_KEY = "isMIUI";

    @Deprecated
    public static boolean isMIUI(Context ctx) {
        if (ctx == null) {
            return false;
        }
        // Once the key exists, its stored value is returned as-is, including a cached false.
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("webview", Context.MODE_PRIVATE);
        if (sharedPreferences.contains(SP_MIUI_KEY)) {
            return sharedPreferences.getBoolean(SP_MIUI_KEY, false);
        }
        Properties prop = new Properties();
        try {
            Logger.INSTANCE.e("MIUIUtils", "directory:" + Environment.getRootDirectory());
            prop.load(new FileInputStream(new File(Environment.getRootDirectory(), "build.prop")));
        } catch (Exception e) {
            Logger.INSTANCE.e("MIUIUtils", "load build.prop error", e);
            // A failed read returns false without caching, so the next call reads the file again.
            return false;
        }
        // Only the key's presence matters; even an empty value counts as MIUI.
        boolean isMIUI = null != prop.getProperty(KEY_MIUI_VERSION_NAME);
        Logger.INSTANCE.e("MIUIUtils", "isMIUI:" + isMIUI);
        sharedPreferences.edit().putBoolean(SP_MIUI_KEY, isMIUI).apply();
        return isMIUI;
    }
}
