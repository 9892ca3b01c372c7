package com.dortefen.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class AppUtil {
    /** Whether the APK behind the URL has been downloaded to the downloads folder already. */
    public static boolean isApkDownloaded(Context context, String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        if (name.isEmpty()) {
            return false;
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return dir != null && new File(dir, name).exists();
    }
}
