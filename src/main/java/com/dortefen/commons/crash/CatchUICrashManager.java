/*
 * Keeps one shared instance that logs caught throwables and posts them to the Bugly crash service.
 * It also forwards WebView JavaScript monitoring requests to a registered
 * IJavaScriptCrashLiseneter. Only one hook is held, so a later register replaces the earlier one.
 */
package com.dortefen.commons.crash;

import android.util.Log;
import android.webkit.WebView;

import com.tencent.bugly.crashreport.CrashReport;

/** Reports caught errors to the crash service and holds the WebView JS monitor hook. */
public class CatchUICrashManager {
    private static final String TAG = "CatchUICrashManager";
    private static final CatchUICrashManager INSTANCE = new CatchUICrashManager();

    private IJavaScriptCrashLiseneter mJSCrashListener;

    public static CatchUICrashManager getInstance() {
        return INSTANCE;
    }

    public void registerJSCrashListener(IJavaScriptCrashLiseneter listener) {
        mJSCrashListener = listener;
    }

    /** Whether JS monitoring was switched; false without a registered hook. */
    public boolean setJSMonitor(WebView webView, boolean isOpen) {
        return mJSCrashListener != null && mJSCrashListener.setJSMonitor(webView, isOpen);
    }

    public void sendToBugly(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        Log.w(TAG, "caught", throwable);
        // A failure while reporting is logged and swallowed, so reporting never throws back into
        // the caller.
        try {
            CrashReport.postCatchedException(throwable);
        } catch (Throwable reportFailed) {
            Log.w(TAG, "report failed", reportFailed);
        }
    }

    public void sendToBugly(String message) {
        // Wraps the text in a RuntimeException so it takes the same logging and reporting path.
        sendToBugly(new RuntimeException(message));
    }
}
