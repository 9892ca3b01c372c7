/*
 * Answers the "is_install_app" web action. It asks PackageManager whether the named package is
 * installed, then calls the page's JavaScript callback with the result through the web view.
 */
package com.dortefen.android.hybrid.action.installcheck;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;

public class CheckInstallHandler extends ActionDealer {
    /**
     * Supplies the PackageManager used for each lookup.
     */
    private Context context;

    @Override
    public void dealActionInUIThread(ActionBean action, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) {
        CheckInstallBean checkInstallBean = (CheckInstallBean) action;
        checkInstalled(checkInstallBean, webView, callback);
    }

    public CheckInstallHandler(Context context) {
        this.context = context;
    }

    @Override
    public Class getActionParserClass(String action) {
        return CheckInstallParser.class;
    }

    public void checkInstalled(CheckInstallBean checkInstallBean, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) {
        String packageName = checkInstallBean.getPackageName();
        // An empty package name ends the action without calling the callback, so the page gets no
        // answer.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Flags of 0 request only basic info; NameNotFoundException is the not-installed
            // signal and leaves packageInfo null.
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {

        }
        // The callback receives 1 when the package is missing and 0 when it is installed
        if (packageInfo == null) {
            // The callback name is concatenated directly, so an empty name yields
            // "javascript:(1)".
            webView.loadDirect("javascript:" + checkInstallBean.getCallback() + "(1" + ")");
        } else {
            webView.loadDirect("javascript:" + checkInstallBean.getCallback() + "(0" + ")");
        }
    }
}
