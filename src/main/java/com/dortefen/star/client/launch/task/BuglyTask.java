/*
 * Starts Bugly crash reporting from EAGER_GROUP. It builds a UserStrategy with the channel, a
 * fixed version, a 5000 ms report delay and CrashLogHandler as the callback, initialises
 * CrashReport, and tags reports with the IMEI from ImeiManager. It then routes JavaScript crash
 * monitoring from CatchUICrashManager to Bugly. AppLauncher.createCompletion leaves this task out
 * of its wait.
 */
package com.dortefen.star.client.launch.task;

import android.app.Application;
import android.webkit.WebView;

import com.tencent.bugly.crashreport.CrashReport;
import com.dortefen.ApplicationHolder;
import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.crash.CatchUICrashManager;
import com.dortefen.commons.crash.IJavaScriptCrashLiseneter;
import com.dortefen.commons.utils.StoragePathUtils;
import com.dortefen.crash.CrashLogHandler;
import com.dortefen.star.client.StarTrace;
import com.dortefen.utils.ImeiManager;

import java.util.concurrent.Callable;

public class BuglyTask implements Callable<Void> {

    @Override
    public Void call() throws Exception {
        StarTrace.debug("StarTrace.init", "InitBuglyTask");

        Application application = ApplicationHolder.getApplication();

        // StoragePathUtils gets the application here as well, since this task runs from its own
        // group and not from the boot set.
        StoragePathUtils.setApplicationContext(application);



        CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(application);
        userStrategy.setAppChannel(AppCommonInfo.sChannelId);
        userStrategy.setAppVersion("1.0.1-batch");
        userStrategy.setAppReportDelay(5000);
        userStrategy.setCrashHandleCallback(new CrashLogHandler(application));
        CrashReport.initCrashReport(application, "YOUR_BUGLY_APP_ID", false, userStrategy);
        CrashReport.setUserId(ImeiManager.getImei());

        CatchUICrashManager.getInstance().registerJSCrashListener(new IJavaScriptCrashLiseneter() {

            @Override
            public boolean setJSMonitor(WebView webView, boolean isOpen) {
                // Passes Bugly's boolean result straight back to the caller of setJSMonitor.
                return CrashReport.setJavascriptMonitor(webView, isOpen);
            }
        });

        return null;
    }
}
