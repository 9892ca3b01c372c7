/*
 * Reads the current app's label and package name through PackageManager. Both methods return null
 * when the context is null or when the lookup throws; in the second case the exception message is
 * logged.
 */
package com.dortefen.star.client.map.appinfo

import android.content.Context

import com.dortefen.town.supportor.log.LogUtil2

class AppInfo {

    companion object {

        fun getAppName(context: Context?): String? {
            var appName: String? = null
            if (context != null) {
                try {
                    val manager = context.packageManager
                    val packageInfo = manager?.getPackageInfo(context.packageName, 0)
                    val applicationInfo = packageInfo?.applicationInfo
                    // A labelRes of 0, meaning no label resource, makes getString throw. The catch
                    // then logs the error and leaves appName null.
                    val labRes = if (packageInfo != null && applicationInfo != null) applicationInfo.labelRes else null
                    if (labRes != null) {
                        appName = context.getResources()?.getString(labRes)
                    }
                } catch (e: Exception) {
                    LogUtil2.e(e.message)
                }
            }
            return appName
        }

        fun getPackageName(context: Context?): String? {
            var packageName: String? = null
            if (context != null) {
                try {
                    val manager = context.packageManager
                    val packageInfo = manager?.getPackageInfo(context.packageName, 0)
                    if (packageInfo != null) {
                        // The package name is read back from the PackageInfo that was looked up by
                        // context.packageName.
                        packageName = packageInfo.packageName
                    }
                } catch (e: Exception) {
                    LogUtil2.e(e.message)
                }
            }
            return packageName
        }
    }


}
