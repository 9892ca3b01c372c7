/*
 * Starts Bugly crash reporting at launch: it points StoragePathUtils at the Application, builds a
 * UserStrategy with the channel, a fixed version string and a report delay, starts CrashReport
 * with it, tags reports with the IMEI as user ID, and registers a listener through which
 * CatchUICrashManager can attach Bugly's JavaScript monitor to a WebView.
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
import com.dortefen.star.client.StarTrace;
import com.dortefen.utils.ImeiManager;

import java.util.concurrent.Callable;

/**
 * 初始化Bugly（腾讯捕获异常框架）
 */

public class InitBuglyTask implements Callable<Void> {

    @Override
    public Void call() throws Exception {
        StarTrace.d("StarTrace.init", InitBuglyTask.class.getSimpleName());
        Application application = ApplicationHolder.getApplication();
        StoragePathUtils.setApplicationContext(application);
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(application);
        strategy.setAppChannel(AppCommonInfo.sChannelId);//设置渠道
        strategy.setAppVersion("1.0.0-batch");      //App的版本
        // The value is in milliseconds, so 5000L holds reports back for five seconds.
        strategy.setAppReportDelay(5000L);
        CrashReport.initCrashReport(application, "YOUR_BUGLY_APP_ID", false, strategy);

        // Set after initCrashReport, so the user ID goes to a reporter that is already running.
        CrashReport.setUserId(ImeiManager.getImei());//设置用户账号

        CatchUICrashManager.getInstance().registerJSCrashListener(new IJavaScriptCrashLiseneter() {
            @Override
            public boolean setJSMonitor(WebView webview, boolean isReactNative) {
                return CrashReport.setJavascriptMonitor(webview, isReactNative);
            }
        });

        return null;
    }
}
