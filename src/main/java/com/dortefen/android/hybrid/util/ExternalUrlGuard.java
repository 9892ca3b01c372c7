/*
 * Puts a confirm dialog in front of loading a URL in a WubaWebView the first time that URL string
 * is seen in the process. handleUrl loads a confirmed URL directly, or, for a new one, turns off
 * the JS bridge and shows the dialog; choosing open records the URL and loads it, choosing cancel
 * goes back or closes the page. The confirmed set is static, so confirmations last for the process
 * and are shared by all web views.
 */
package com.dortefen.android.hybrid.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.dortefen.android.hybrid.HybridManager;
import com.dortefen.android.hybrid.R;
import com.dortefen.views.WubaDialog;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.internal.LoadUrl;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.HashSet;

public class ExternalUrlGuard {

    /**
     * Created lazily on the first confirmation and matched against URLs by exact string.
     */
    private static HashSet<String> confirmedHosts;

    public static boolean handleUrl(WubaWebView webView, String url, boolean isloadingShown) {

        if (isConfirmed(url)) {
            return openConfirmed(webView, url, isloadingShown);
        }

        return handleUnconfirmed(webView, url);
    }

    private static boolean openConfirmed(WubaWebView webView, String url, boolean isloadingShown) {
        // A confirmed URL is loaded and reported as handled only when isloadingShown is true;
        // otherwise false is returned and nothing is loaded here.
        if(isloadingShown) {
            webView.loadUrlInternal(new LoadUrl(url), webView.isLoadingShown());
            return true;
        } else {
            return false;
        }
    }

    private static void rememberConfirmed(String url) {
        if (confirmedHosts == null) {
            confirmedHosts = new HashSet<String>();
        }
        confirmedHosts.add(url);
    }

    private static boolean isConfirmed(String url) {
        if (confirmedHosts != null) {
            return confirmedHosts.contains(url);
        }
        return false;
    }

    private static boolean handleUnconfirmed(WubaWebView webView, String url) {
        // The JS bridge stays off while the user decides; this returns true in every case, as the
        // dialog now owns the URL.
        webView.setJsBridgeEnable(false);
        HybridManager.getInstance().attachContext(webView.getContext());
        showConfirmDialog(webView.getContext(), webView, url);
        return true;
    }

    private static void showConfirmDialog(Context context, final WubaWebView webView, String url) {
        final LoadUrl loadUrl = new LoadUrl(url);
        String tipText = context.getResources().getString(R.string.hybrid_external_url_confirm_tips);
        // The tip shows only the authority of the URL, filled into the format string resource.
        tipText = String.format(tipText, loadUrl.getAuthority());
        WubaDialog.Builder builder = new WubaDialog.Builder(context);
        builder.setTitleRes(R.string.hybrid_external_url_confirm_title)
            .setMessage(tipText)
            .setPositiveButton(context.getResources().getString(R.string.hybrid_external_url_confirm_open),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        WmdaAgent.onDialogClick(dialogInterface, i);
                        // Recording before loading means a later handleUrl with the same string
                        // skips the dialog.
                        ExternalUrlGuard.rememberConfirmed(loadUrl.toString());
                        webView.loadUriChecked(loadUrl, webView.isLoadingShown());
                        dialogInterface.dismiss();
                    }
                }).setNegativeButton(context.getResources().getString(R.string.hybrid_external_url_confirm_cancel),
            new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    WmdaAgent.onDialogClick(dialogInterface, i);
                    dialogInterface.dismiss();
                    // Cancel goes back a page when history allows; otherwise the Activity is
                    // finished after 500 ms, which requires the dialog context to be an Activity.
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return;
                    }

                    // 无法后退时，延迟关闭当前页面
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            ((Activity) context).finish();
                        }
                    }, 500);
                }
            });

        builder.create().show();
    }
}
