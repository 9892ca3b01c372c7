/*
 * Resolves the app's version name and package name and caches them in static fields read by
 * getVersion and getPackageName, which return null until init runs. getVersionName looks up the
 * PackageInfo of the context's own package, and getRealVer trims its versionName to a leading
 * dotted-number prefix. A missing package or a non-matching name gives an empty string, and init
 * tries to resolve it again on its next call.
 */
package com.dortefen.android.web.webview.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dortefen.android.web.utils.WebLogger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Agent {

    private static String sVersionCodeStr = null;
    private static String sPackageName = null;
    private static final String TAG = "WubaWebSetting";

    public static void init(Context ctx) {
        if (TextUtils.isEmpty(sVersionCodeStr)) {
            sVersionCodeStr = getVersionName(ctx);
        }

        if (TextUtils.isEmpty(sPackageName)) {
            sPackageName = ctx.getPackageName();
        }
    }

    public static String getVersion() {
        return sVersionCodeStr;
    }

    public static String getPackageName() {
        return sPackageName;
    }

    private static String getVersionName(Context ctx) {
        String pkgName = ctx.getPackageName();
        PackageManager pm = ctx.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            WebLogger.INSTANCE.e(TAG, "invalid version", e);
        }
        return (pi != null) ? getRealVer(pi.versionName) : "";
    }

    private static String getRealVer(String verString) {
        // Matches from the start: two or more groups of one or two digits, each followed by a dot,
        // then one or two digits. For example, 8.12.3-beta gives 8.12.3, while 10.2 does not
        // match.
        Pattern p = Pattern.compile("^(\\d{1,2}\\.){2,}(\\d{1,2})");
        Matcher m = p.matcher(verString);
        String verReal = "";
        if (m.find()) {
            verReal = m.group();
        } else {
            WebLogger.INSTANCE.i(TAG, "The version " + verString + "'s format is invalid !");
        }
        return verReal;
    }

}
