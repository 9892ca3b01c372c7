/*
 * Static entry points for the hybrid web layer. openUrl and open start CommonWebActivity with a
 * "protocol" extra, and openUrl first fills the built-in JSON template. with,
 * injectHeaderAndCookie, add and observe pass configuration, per-domain injectors, action handler
 * classes and event observers to the HybridManager, HybridHeaderCookieInjector and
 * HybridCtrlInjector singletons. DefaultHybridConfig supplies defaults for HybridConfig, so an
 * implementation only has to provide the network client and the default title.
 */
package com.dortefen.android.hybrid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Keep;

import com.dortefen.android.web.webview.IRequsetMonitor;
import com.dortefen.android.hybrid.ui.BackHandler;
import com.dortefen.android.hybrid.ui.LoadingViewProvider;
import com.dortefen.android.hybrid.ui.ProgressViewProvider;
import com.dortefen.android.hybrid.ui.SchemeHandler;
import com.dortefen.android.hybrid.ui.TitleBarFactory;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.wubacomponentapi.net.INetWork;

import java.util.Map;
import java.util.Set;

/**
 * Hybrid 外部调用接口
 */
@Keep
public class Hybrid {

    /**
     * 打开新的h5页面
     */
    public static boolean openUrl(Context context, String url) {
        // No FLAG_ACTIVITY_NEW_TASK is set, so on Android starting from a context that is not an
        // Activity can throw.
        final Intent intent = new Intent(context, CommonWebActivity.class);
        String value = DEFAULT_PROTOCOL.replace("$url", url).replace("$title", "");
        intent.putExtra("protocol", value);
        context.startActivity(intent);
        // Returns true whenever startActivity returns; a failed launch shows up as an exception,
        // not as false.
        return true;
    }

    /**
     * 以完整的协议内容打开Hybrid页面
     */
    public static boolean open(Context context, String content) {
        final Intent intent = new Intent(context, CommonWebActivity.class);
        // content must be the complete protocol text; it is passed through unchanged and no
        // template is applied.
        intent.putExtra("protocol", content);
        context.startActivity(intent);
        return true;
    }

    /**
     * 初始化 Hybrid 配置
     */
    public static void with(Context context, HybridConfig config) {
        HybridManager.getInstance().init(context, config);
    }

    /**
     * 注册cookie和header的注入器用
     */
    public static void injectHeaderAndCookie(String host, HeaderCookieInjector injector) {
        // host is the registry key and must be unique, or HybridException is thrown. Pages match
        // it against each domain level of their host, so an injector under example.com also serves
        // a.example.com.
        HybridHeaderCookieInjector.getInstance().registerInjector(host, injector);
    }

    /**
     * Null or empty maps are ignored. Entries are registered one by one, so a rejected key throws
     * partway through and leaves the entries already handled registered.
     */
    public static void add(Map<String, Class<? extends WebActionHandler>> map) {
        if (map != null && map.size() > 0) {
            Set<Map.Entry<String, Class<? extends WebActionHandler>>> set = map.entrySet();
            for (Map.Entry<String, Class<? extends WebActionHandler>> entry : set) {
                HybridCtrlInjector.getInstance().registerAction(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * 注册 Hybrid 事件观察者
     */
    public static void observe(Activity activity, HybridObserver observer) {
        HybridManager.getInstance().registerEventReceiver(activity, observer);
    }

    /**
     * Returns null or false, or does nothing, for most settings, with isCloseOnFinish defaulting
     * to true. getNetWork and getDefaultTitle are left abstract for subclasses to supply.
     */
    public static abstract class DefaultHybridConfig implements HybridConfig {

        @Override
        public Class<? extends Activity> getDefaultActivityClass() {
            return null;
        }

        @Override
        public boolean isLogEnabled() {
            return false;
        }

        @Override
        public boolean isShowShareMenu() {
            return false;
        }

        @Override
        public BackHandler getLoadingHandler() {
            return null;
        }

        @Override
        public IRequsetMonitor getRequestMonitor() {
            return null;
        }

        @Override
        public Map<String, String> buildCookies(Context context, String url) {
            return null;
        }

        @Override
        public Map<String, String[]> getCustomHeaders() {
            return null;
        }

        @Override
        public boolean isCloseOnFinish() {
            return true;
        }

        @Override
        public boolean isSupportCache() {
            return false;
        }

        @Override
        public Class<? extends TitleBarFactory> getMenuCtrlClass() {
            return null;
        }

        @Override
        public Class<? extends LoadingViewProvider> getTitleCtrlClass() {
            return null;
        }

        @Override
        public Class<? extends ProgressViewProvider> getNavCtrlClass() {
            return null;
        }

        @Override
        public Class<? extends SchemeHandler> getDialogCtrlClass() {
            return null;
        }

        @Override
        public Map<String, Class<? extends WebActionHandler>> getActionClasses() {
            return null;
        }

        @Override
        public void onEnter(Context context) {
        }

        @Override
        public void onExit(Context context) {
        }

        @Override
        public void reportEvent(Context context, String eventid, String value, String... append) {

        }

        @Override
        public void logAction(Class<?> clazz, Object... params) {
        }

        @Override
        public boolean isLogin(Context context) {
            return false;
        }

        @Override
        public String getBaseUrl() {
            return null;
        }
    }

    /**
     * Settings and callbacks handed to HybridManager through Hybrid.with.
     */
    public interface HybridConfig {
        INetWork getNetWork();

        String getBaseUrl();

        String getDefaultTitle();

        void logAction(Class<?> t, Object... params);

        void reportEvent(Context context, String eventid, String label, String... append);

        void onEnter(Context context);

        void onExit(Context context);

        boolean isLogin(Context context);

        Map<String, Class<? extends WebActionHandler>> getActionClasses();

        Class<? extends TitleBarFactory> getMenuCtrlClass();

        Class<? extends ProgressViewProvider> getNavCtrlClass();

        Class<? extends LoadingViewProvider> getTitleCtrlClass();

        Class<? extends SchemeHandler> getDialogCtrlClass();

        Class<? extends Activity> getDefaultActivityClass();

        boolean isLogEnabled();

        BackHandler getLoadingHandler();

        IRequsetMonitor getRequestMonitor();

        boolean isCloseOnFinish();

        boolean isSupportCache();

        boolean isShowShareMenu();

        Map<String, String> buildCookies(Context context, String url);

        Map<String, String[]> getCustomHeaders();
    }

    /**
     * Hybrid 事件观察者
     */
    public interface HybridObserver {
        void onHybridEvent(String type, Bundle params);
    }
//    默认配置信息
    private static final String DEFAULT_PROTOCOL = "{\n" +
            "    \"url\": \"$url\",\n" +
            "    \"title\": \"$title\",\n" +
            "    \"list_name\": \"\",\n" +
            "    \"pagetype\": \"common\",\n" +
            "    \"categoryid\": \"\",\n" +
            "    \"loadingtype\": \"0\",\n" +
            "    \"backtoroot\": \"false\",\n" +
            "    \"domainTips\": \"\",\n" +
            "    \"backprotocal\": \"\",\n" +
            "    \"webType\": \"\",\n" +
            "    \"save_step\": false,\n" +
            "    \"pullRefresh\": false,\n" +
            "    \"settings\": {\n" +
            "        \"hide_title_panel\": false,\n" +
            "        \"contain_status_bar\": true,\n" +
            "        \"status_bar_mode\": \"\",\n" +
            "        \"status_bar_color\": \"\"\n" +
            "    }\n" +
            "}";

}
