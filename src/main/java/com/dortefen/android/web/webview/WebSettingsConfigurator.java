/*
 * Wraps one WebSettings, applies the defaults used for these web views, and offers opt-in changes
 * that callers make afterwards. applyDefaults enables JavaScript, DOM storage and databases,
 * disables file access and the app cache, uses mixed-content compatibility mode on API 21+, and
 * appends a user-agent suffix. Each append adds to the current string, so calling applyDefaults
 * twice adds the suffix twice.
 */
package com.dortefen.android.web.webview;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.dortefen.android.web.logging.Logger;
import com.dortefen.android.web.webview.internal.AppInfo;

/**
 * 把WebSetting相关的配置放到这个里面
 */
public class WebSettingsConfigurator {
    private final WebSettings webSettings;
    /**
     * Static and shared by every instance; when non-empty it replaces the default "WUBA/" plus app
     * version suffix, and it must be set before applyDefaults runs.
     */
    public static String userAgentSuffix = "";

    public WebSettingsConfigurator(WebSettings webSetting) {
        this.webSettings = webSetting;
    }

    /**
     * 默认的配置
     */
    public void applyDefaults() {
        // A failure to enable JavaScript is logged, and the remaining settings are still applied.
        try {
            webSettings.setJavaScriptEnabled(true);
        } catch (Exception e) {
            Logger.INSTANCE.e("WubaWebSetting", "setJavaScriptEnabled error", e);
        }
        webSettings.setUseWideViewPort(true);
        //API >= 11
        if (Build.VERSION.SDK_INT >= 11) {
            webSettings.setDisplayZoomControls(false);
            webSettings.setAllowContentAccess(true); // content url access allowed
        }

        webSettings.setSavePassword(false);// 不保存密码
        webSettings.setPluginState(WebSettings.PluginState.ON); // flash可用

        webSettings.setAppCacheEnabled(false); //禁用 appcache
        // LOAD_DEFAULT follows HTTP cache headers; enableAppCache later switches to
        // LOAD_CACHE_ELSE_NETWORK.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setGeolocationEnabled(true); //允许js启用位置信息
        webSettings.setAllowFileAccess(false);     //禁止加载本地文件file

        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // The path is built from the package name, as "data/data/<package>/databases/".
        webSettings.setDatabasePath("data/data/" + AppInfo.getAppPackageName() + "/databases/");

        webSettings.setDefaultTextEncodingName("utf-8");// set text encode

        //API Level >= 17
        if (Build.VERSION.SDK_INT >= 17) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        //API Level >= 21 https页面只加载http的图片和音视频，不加载http脚本
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        if (!TextUtils.isEmpty(userAgentSuffix)) {
            appendUserAgent(userAgentSuffix);
        } else {
            appendUserAgent("WUBA/" + AppInfo.getAppVersion());
        }
    }

    public void setSafeBrowsingEnabled(boolean enable) {
        // Below API 26 this setter does not exist, so the call does nothing there.
        if (Build.VERSION.SDK_INT >= 26) {
            webSettings.setSafeBrowsingEnabled(enable);
        }
    }

    public void setHighPriorityRendering() {
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    }

    public void enableAppCache() {
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }

    public void enableBuiltInZoomControls() {
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
    }

    /**
     * Produces "<current agent>; <suffix>", reading the agent string as it stands at the time of
     * the call.
     */
    public void appendUserAgent(String userAgentSuffix) {
        String originalUserAgent = webSettings.getUserAgentString();
        webSettings.setUserAgentString(originalUserAgent + "; " + userAgentSuffix);
    }
}
