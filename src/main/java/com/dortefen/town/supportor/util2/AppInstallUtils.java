/*
 * Reads this app's own package record from the PackageManager to report its first install time,
 * last update time and versionCode. Each getter looks the package up by the context's own name and
 * falls back to 0 when the lookup fails. isFirstInstall compares the two timestamps.
 */
package com.dortefen.town.supportor.util2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInstallUtils {

    public static boolean isFirstInstall(Context context) {
        // The two times are equal until an update is installed over the app; if both lookups fail,
        // both return 0 and the result is also true.
        return getFirstInstallTime(context) == getLastUpdateTime(context);
    }

    /*
     * 获取程序首次安装时间
     * */
    public static long getFirstInstallTime(Context context) {
        long firstInstallTime = 0;
        String packageName = context.getPackageName();

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            firstInstallTime = packageInfo.firstInstallTime;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return firstInstallTime;
    }

    /*
     * 获取程序最后一次更新时间
     * */
    public static long getLastUpdateTime(Context context) {
        long lastUpdateTime = 0;
        String packageName = context.getPackageName();

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            lastUpdateTime = packageInfo.lastUpdateTime;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return lastUpdateTime;
    }

    /*
     * 获取当前app的versionCode
     * */
    public static int getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        int versionCode = 0;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            // Unlike the two time getters, only NameNotFoundException is caught here, so any other
            // exception reaches the caller.
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
