package com.dortefen.commons;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.dortefen.commons.wbchannel.WubaChannelPreferencesUtils;
import com.dortefen.commons.wbchannel.WubaChannelReadUtils;

/** Facts about the installed app, read once at start. */
public class AppCommonInfo {
    public static final String DEFAULT_CHANNEL = "app";

    public static String sDatadir;
    public static String sVersionCodeStr = "";
    public static int sVersionCode;
    public static String sChannelId = DEFAULT_CHANNEL;
    /** The channel written into the APK when it was built. */
    public static String sApkBuiltChannelId = DEFAULT_CHANNEL;

    public static void onCreate(Context context) {
        sDatadir = context.getApplicationInfo().dataDir;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            sVersionCodeStr = info.versionName == null ? "" : info.versionName;
            sVersionCode = info.versionCode;
        } catch (Exception e) {
            sVersionCodeStr = "";
        }
        String built = null;
        try {
            built = WubaChannelReadUtils.getZipComment(context.getApplicationInfo().sourceDir);
        } catch (Exception ignored) {
        }
        if (!TextUtils.isEmpty(built)) {
            sApkBuiltChannelId = built;
        }
        // The first channel seen is kept, so an update with another channel keeps the user's.
        String saved = WubaChannelPreferencesUtils.getWubaChannelValue(context);
        if (TextUtils.isEmpty(saved)) {
            saved = sApkBuiltChannelId;
            WubaChannelPreferencesUtils.saveWubaChannelValue(context, saved);
        }
        sChannelId = saved;
    }
}
