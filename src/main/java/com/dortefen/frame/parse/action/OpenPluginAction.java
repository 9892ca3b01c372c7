/*
 * Opens an installed companion app for a web page, or offers its download when it is missing.
 * openPlugin builds an intent whose action is the bean's main class and scans the installed
 * applications for the bean's package. When the package is found, the app is launched with the
 * params as a "data" extra. Otherwise openPlugin tries to install from the download URL, and
 * failing that asks the user in a dialog before opening the URL with ACTION_VIEW. If the launch
 * throws ActivityNotFoundException, the same storage checks and URL view run directly, without
 * asking.
 */
package com.dortefen.frame.parse.action;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.file.FileUtils;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.frame.parse.beans.OpenPluginBean;
import com.dortefen.frame.parse.parses.OpenPluginParser;
import com.dortefen.utils.AppUtils;
import com.dortefen.views.WubaDialog;
import com.dortefen.wmda.autobury.WmdaAgent;

public class OpenPluginAction extends ActionDealer {

    /**
     * Used for the package lookup, starting activities, toasts and the dialog, so it must be able
     * to start activities.
     */
    private Context mContext = null;

    public OpenPluginAction(Context context) {
        this.mContext = context;
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView webView, WubaWebView.WebPageLoadCallback pageLoadCallback) throws Exception {
        openPlugin((OpenPluginBean)actionBean,webView,pageLoadCallback);
    }

    @Override
    public Class getActionParserClass(String s) {
        // The same parser is returned for every argument, which the cast in dealActionInUIThread
        // relies on.
        return OpenPluginParser.class;
    }

    public void openPlugin(OpenPluginBean openPluginBean,WubaWebView webView,WubaWebView.WebPageLoadCallback pageLoadCallback) throws Exception {
        // A null bean does nothing at all.
        if (openPluginBean != null) {
            Intent intent = new Intent();
            intent.setAction(openPluginBean.getMaincls());
            boolean installed = false;
            // Linear scan of the installed applications with flags 0; installed turns true on the
            // first exact package-name match.
            for (ApplicationInfo appPack : mContext.getPackageManager().getInstalledApplications(0)) {
                if (appPack.packageName.equals(openPluginBean.getPackage())) {
                    installed = true;
                    break;
                }
            }

            try {
                if (installed) {
                    // Limiting the intent to the package means the action resolves only inside
                    // that app; if the app has no matching activity, startActivity throws
                    // ActivityNotFoundException, which the catch below handles.
                    intent.setPackage(openPluginBean.getPackage());
                    if (!TextUtils.isEmpty(openPluginBean.getParams())) {
                        // Params go over as a single string extra under "data", and only when
                        // non-empty.
                        intent.putExtra("data", openPluginBean.getParams());
                    }
                    mContext.startActivity(intent);
                } else {

                    final String downurl = openPluginBean.getDownurl();
                    // Without a download URL, the missing app is ignored silently.
                    if (TextUtils.isEmpty(downurl)) {
                        return;
                    }

                    // If a download of this URL is already marked as running, only a toast is
                    // shown, so a second download is not started.
                    if (PublicPreferencesUtils.isLoadingAPK(downurl)) {
                        Toast.makeText(mContext, "正在下载中...", Toast.LENGTH_SHORT).show();
                    } else {

                        if (!TextUtils.isEmpty(downurl)) {
                            // The confirmation dialog appears only when installApkFromUri returns
                            // false.
                            boolean isInstall = AppUtils.installApkFromUri(mContext, downurl);

                            if (!isInstall) {
                                // Ask the user before opening the download link
                                WubaDialog.Builder builder = new WubaDialog.Builder(mContext);
                                builder.setTitle("提示").setMessageRes(2131821626).setPositiveButtonRes(2131821627, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        WmdaAgent.onDialogClick(dialog, which);
                                        // The download needs mounted external storage and a
                                        // FileUtils.getCapability value of at least 5; below that,
                                        // a toast is shown and the return leaves the dialog open.
                                        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) { // 判断外部存储是否可以用
                                            if (FileUtils.getCapability(Environment.getExternalStorageDirectory()) < 5) {
                                                Toast.makeText(mContext, "Sdcard的容量不足5M,下载失败", Toast.LENGTH_LONG).show();
                                                return;
                                            }

                                            // The URL is opened with ACTION_VIEW, so the download
                                            // is left to whichever app handles it; the dialog is
                                            // dismissed only after this launch.
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downurl));

                                            mContext.startActivity(intent);
                                            dialog.dismiss();
                                        } else {
                                            Toast.makeText(mContext, "没有Sdcard,下载失败", Toast.LENGTH_LONG).show();
                                        }
                                    }

                                }).setNegativeButtonRes(2131821625, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        WmdaAgent.onDialogClick(dialog, which);
                                        dialog.dismiss();
                                    }
                                });
                                Dialog dialog = builder.create();
                                // Touches outside cannot dismiss the dialog, so the user must pick
                                // one of the two buttons.
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();


                            }
                        }
                    }
                }
            } catch (ActivityNotFoundException e) {
                // Catches a failed launch of the installed app at startActivity above; the
                // download URL is then opened directly, with no confirmation dialog.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) { // 判断外部存储是否可以用
                    if (FileUtils.getCapability(Environment.getExternalStorageDirectory()) < 5) {
                        Toast.makeText(mContext, "Sdcard的容量不足5M,下载失败", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // A missing URL ends the handling quietly here, but only after the storage
                    // checks have already run.
                    final String downurl = openPluginBean.getDownurl();
                    if (TextUtils.isEmpty(downurl)) {
                        return;
                    }
                    Intent downloadIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(downurl));

                    mContext.startActivity(downloadIntent);
                } else {
                    Toast.makeText(mContext, "没有Sdcard,下载失败", Toast.LENGTH_LONG).show();
                }
            }
        }

    }
}
