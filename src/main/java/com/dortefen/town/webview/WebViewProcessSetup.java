package com.dortefen.town.webview;

import android.app.Application;
import android.os.Build;
import android.webkit.WebView;

/**
 * WebView data may be used by one process only: every process other than the main one gets its
 * own WebView data folder (Android 9 and later).
 */
public class WebViewProcessSetup {
    public static void setup(Application app) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        String process = Application.getProcessName();
        if (process != null && !process.equals(app.getPackageName())) {
            try {
                WebView.setDataDirectorySuffix(process.replace(':', '_'));
            } catch (IllegalStateException ignored) {
                // Already set or a WebView is already in use in this process.
            }
        }
    }
}
