/*
 * Opens the system package installer for an APK that is already saved in the app's cache.
 * installFromUri maps a download URL to its cached file path through FileCacheDir and hands it to
 * installFromFile, which returns false when nothing is cached there yet. hasInstallRecord reads a
 * per-URL boolean flag from the "install_app" preferences.
 */
package com.dortefen.android.hybrid.action.install;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.dortefen.android.hybrid.HybridLog;

import java.io.File;

final class ApkInstaller {

    private static final String TAG = "a";

    private ApkInstaller() {
    }

    public static boolean installFromUri(Context context, String fileUri) {
        String appDataDir = AppDirectory.getAppDataDirName(context);
        // The cache path is the cache root, then the app data directory name plus "/apkfile", then
        // the URL's encoded last segment.
        String apkFileName = FileCacheDir.getInstance(appDataDir + "/apkfile").getFilePath(Uri.parse(fileUri));
        return installFromFile(context, new File(apkFileName));
    }

    public static boolean installFromFile(Context context, File apkFile) {
        HybridLog.debug(TAG, "installfilePath " + apkFile
                + ", exists? " + apkFile.exists());
        if (!apkFile.exists()) {
            return false;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".web.fileprovider", apkFile);
        } else {
            uri = Uri.fromFile(apkFile);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
        return true;
    }

    public static boolean hasInstallRecord(@NonNull Context context, String fileUri) {
        if (TextUtils.isEmpty(fileUri)) {
            return false;
        }
        SharedPreferences prefs = context.getSharedPreferences("install_app", Context.MODE_PRIVATE);
        if (!prefs.contains(fileUri)) {
            return false;
        }
        // Returns false for an empty URL, a missing key or a stored false.
        return prefs.getBoolean(fileUri, false);
    }

}
