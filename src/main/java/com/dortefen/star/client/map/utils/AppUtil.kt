/*
 * Reads the host app's label and package name from PackageManager for the given context; both
 * helpers return null for a null context, and they log and return null when the lookup throws.
 */
package com.dortefen.star.client.map.utils

import android.content.Context
import com.dortefen.town.supportor.log.TLog

class AppUtil {
    companion object {

        fun getAppName(context: Context?): String? {
            var appName: String? = null
            if (context != null) {
                try {
                    val pm = context.packageManager
                    val packageInfo = pm?.getPackageInfo(context.packageName, 0)

                    // The label is read only through the resource id in ApplicationInfo, and a
                    // resource that cannot be found throws into the catch below.
                    val labelRes = packageInfo?.applicationInfo?.labelRes
                    if (labelRes != null) {
                        appName = context.resources?.getString(labelRes)
                    }
                } catch (ers: Exception) {
                    TLog.e(ers.message)
                }

            }
            return appName
        }

        fun getPackageName(context: Context?): String? {
            var packageName: String? = null
            if (context != null) {
                try {
                    val pm = context.packageManager
                    val packageInfo = pm?.getPackageInfo(context.packageName, 0)
                    // The package queried is the context's own, so a successful lookup returns the
                    // same name as context.packageName.
                    if (packageInfo != null) {
                        packageName = packageInfo.packageName
                    }
                } catch (e: Exception) {
                    TLog.e(e.message)
                }

            }
            return packageName
        }
    }

}
