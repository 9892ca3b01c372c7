package com.dortefen.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.lib.transfer.TransferHandler;

/** Entry points of web pages: recharge, home after a landing page, APK download. */
public class RechargeUtils {
    private static final String TAG = "RechargeUtils";

    /** No payment service runs in this app: the recharge is reported unavailable and nothing is paid. */
    public static void recharge(Context context, String ppu, String jsCallback) {
        Log.i(TAG, "recharge unavailable, callback " + jsCallback);
    }

    /**
     * After a landing (distribute) page: opens home, on top of a cleared stack when clearTop, and
     * closes the landing page when finish.
     */
    public static void startDistributeJump(Context context, boolean clearTop, boolean finish) {
        JumpEntity home = new JumpEntity().setTradeline("star").setPagetype("main");
        TransferHandler.jump(context, home.toJumpUri(), clearTop ? Intent.FLAG_ACTIVITY_CLEAR_TOP : 0);
        if (finish && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /** Downloads the APK with the system download manager, shown under the title. */
    public static void downloadApk(Context context, String url, String title) {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (dm == null) {
            return;
        }
        Uri uri = Uri.parse(url);
        String name = uri.getLastPathSegment() == null ? "download.apk" : uri.getLastPathSegment();
        DownloadManager.Request request = new DownloadManager.Request(uri)
                .setTitle(title)
                .setMimeType("application/vnd.android.package-archive")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, name);
        dm.enqueue(request);
    }
}
