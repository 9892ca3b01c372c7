/*
 * Starts the app's APK download service with the URL and notification title as extras; any
 * exception from startService is dropped, so callers get no result back.
 */
package com.dortefen.android.hybrid.action.install;

import android.content.Context;
import android.content.Intent;

final class ApkDownloadLauncher {

    public static void startDownload(Context context, String url, String title) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.dortefen.service.DownLoadAPKService");
        intent.putExtra("apk_down_path", url);
        intent.putExtra("notification_title", title);
        try {
            context.startService(intent);
        } catch (Exception e) {
        }
    }

}
