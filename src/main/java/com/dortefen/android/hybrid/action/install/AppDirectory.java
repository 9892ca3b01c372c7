/*
 * Reads the app data directory name from a string resource; ApkInstaller puts it into the APK
 * cache path.
 */
package com.dortefen.android.hybrid.action.install;

import android.content.Context;

import com.dortefen.android.hybrid.R;

final class AppDirectory {

    public static String getAppDataDirName(Context context) {
        return context.getResources().getString(R.string.wos1_app_data_dir);
    }

}
