/*
 * Returns this app's versionName from the package manager, or "" when none is declared; a failed
 * lookup throws NameNotFoundException to the caller.
 */
package com.dortefen.commons.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppVersionUtil {
    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        return name == null ? "" : name;
    }
}
