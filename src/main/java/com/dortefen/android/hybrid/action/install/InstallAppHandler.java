/*
 * Handles the "install_app" web action on the UI thread. A URL that fails the whitelist check
 * stops with a toast. Non-native types open the URL with ACTION_VIEW after a storage check. Native
 * types show a toast when an install record exists, launch the installer for an APK that is
 * already cached, or ask the user before starting the download service. The storage check requires
 * mounted external storage with at least 5 MB free.
 */
package com.dortefen.android.hybrid.action.install;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.widget.Toast;

import com.dortefen.android.hybrid.HybridLog;
import com.dortefen.android.hybrid.R;
import com.dortefen.android.hybrid.WhiteListFilter;
import com.dortefen.android.hybrid.widget.AnimatedAlertDialog;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.io.File;

public class InstallAppHandler extends ActionDealer {

    private Context context;
    private WhiteListFilter downloader = new WhiteListFilter();

    @Override
    public void dealActionInUIThread(ActionBean action, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) {
        // The cast holds because the parser this dealer names builds InstallAppBean objects.
        InstallAppBean installAppBean = (InstallAppBean) action;
        handleAction(installAppBean, webView, callback);
    }

    public InstallAppHandler(Context context) {
        this.context = context;
    }

    @Override
    public Class getActionParserClass(String action) {
        return InstallAppParser.class;
    }

    public void handleAction(final InstallAppBean installAppBean, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) {
        final String url = installAppBean.getUrl();
        if (!downloader.isUrlAllowed(context, url)) {
            Toast.makeText(context, R.string.web_address_illegal, Toast.LENGTH_SHORT).show();
            return;
        }
        // A type missing from the JSON parses as an empty string, so it takes this branch too.
        if (!"native".equals(installAppBean.getType())) {
            // When storage is short, hasEnoughStorage has already shown its toast and the action
            // ends with nothing opened.
            if (hasEnoughStorage()) {
                Intent downIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(downIntent);
            }
            return;
        }
        // A stored true flag for this exact URL stops the action here with a toast, before any
        // cache or dialog step.
        if (ApkInstaller.hasInstallRecord(context, url)) {
            Toast.makeText(context, "正在下载中...", Toast.LENGTH_SHORT).show();
            return;
        }
        // This is true only when a cached file for the URL exists and the installer was launched;
        // otherwise the flow falls through to the download prompt.
        if (ApkInstaller.installFromUri(context, url)) {
            return;
        }
        String title = installAppBean.getTitle();
        // optString gives "" for a missing title, so the resource message is the fallback.
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.web_download_msg);
        }
        AnimatedAlertDialog.Builder builder = new AnimatedAlertDialog.Builder(context);
        builder.setTitle("提示").setMessage(title)
                .setPositiveButton(R.string.web_download_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WmdaAgent.onDialogClick(dialog, which);
                        if (hasEnoughStorage()) {
                            // Passes an empty notification title, not the dialog title.
                            ApkDownloadLauncher.startDownload(context, url, "");
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.web_download_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WmdaAgent.onDialogClick(dialog, which);
                        dialog.dismiss();
                    }
                });
        Dialog dialog = builder.create();
        // Touching outside the prompt does not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private boolean hasEnoughStorage() {
        long availableMb = 0l;
        String path = Environment.getExternalStorageState();
        // Any state other than MEDIA_MOUNTED, including a read-only mount, counts as no card.
        if (!Environment.MEDIA_MOUNTED.equals(path)) {
            Toast.makeText(context, "没有Sdcard,下载失败", Toast.LENGTH_LONG).show();
            return false;
        }
        availableMb = getAvailableMb(Environment.getExternalStorageDirectory());
        // The threshold applies to whole megabytes after integer division, so 4.9 MB available
        // reads as 4 and fails.
        if (availableMb < 5) {
            Toast.makeText(context,
                    "Sdcard的容量不足5M,下载失败", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * 根据文件路径获取可用MB数目
     */
    private static long getAvailableMb(File path) {
        long mbAvailable = 0;
        // A null or missing path yields 0, which fails the 5 MB check.
        if (path != null && path.exists()) {
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            long blockCount = stat.getBlockCountLong();

            HybridLog.debug(path + "", "block大小:" + blockSize + ",block数目:"
                    + blockCount + ",总大小:" + blockSize * blockCount / 1024 / 1024
                    + "MB");
            HybridLog.debug(path + "", "可用的block数目：:" + availableBlocks + ",可用大小:" +
                    availableBlocks * blockSize / 1024 / 1024 + "MB");
            // Integer division truncates: 2000 free blocks of 4096 bytes are 8,192,000 bytes,
            // which gives 7 MB, not 7.8.
            mbAvailable = availableBlocks * blockSize / 1024 / 1024;
        }
        return mbAvailable;
    }
}
