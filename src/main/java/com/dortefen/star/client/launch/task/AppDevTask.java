/*
 * Copies three boolean debug preferences into static flags, one for WebView content debugging and
 * two for ServerUrls, unless the release check at the top returns first.
 */
package com.dortefen.star.client.launch.task;

import android.app.Application;
import android.text.TextUtils;

import com.dortefen.ApplicationHolder;
import com.dortefen.ServerUrls;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.star.client.StarTrace;
import com.dortefen.utils.PreferenceHelper;

import java.util.concurrent.Callable;

public class AppDevTask implements Callable<Void> {

    @Override
    public Void call() throws Exception {

        StarTrace.debug("StarTrace.init", "InitAppDevTask");

        if (TextUtils.equals("release", "release")) {
            // 正式包，退出
            return null;
        }

        // PreferenceHelper.getBoolean is given false as the default, so a missing key leaves each
        // flag off.
        Application application = ApplicationHolder.getApplication();

        // 初始化debug参数
        WubaSettingCommon.IS_WEBVIEW_CONTENT_DEBUGGABLE = PreferenceHelper.getBoolean(application, "isWebViewDebug", false);
        ServerUrls.isDevDataTest = PreferenceHelper.getBoolean(application, "isDevDataTest", false);
        ServerUrls.isProvenceHost = PreferenceHelper.getBoolean(application, "isProvenceHost", false);

        return null;
    }
}
