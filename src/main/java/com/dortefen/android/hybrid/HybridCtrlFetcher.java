/*
 * Creates, caches and notifies the WebActionHandler instances of one HybridPageHost, keyed by
 * action name. fetchCtrl returns a cached handler, or builds one from the class registered in
 * HybridCtrlInjector and passes the host to its constructor. getCachedCtrl only looks in the
 * cache, after alias resolution. Lifecycle, page-load and activity-result callbacks go only to the
 * handlers already cached.
 */
package com.dortefen.android.hybrid;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.dortefen.android.hybrid.ui.ActivityResultListener;
import com.dortefen.android.hybrid.ui.LifecycleListener;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.hybrid.ui.WebPageListener;
import com.dortefen.android.web.webview.WubaWebView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class HybridCtrlFetcher implements ActivityResultListener, LifecycleListener, WebPageListener {

    private HybridPageHost hostConfig;

    /**
     * Concurrent map from action name to handler. Entries are added by fetchCtrl and registerCtrl
     * and never removed.
     */
    private ConcurrentHashMap<String, WebActionHandler> ctrlCache;

    public HybridCtrlFetcher(HybridPageHost hostConfig) {
        this.hostConfig = hostConfig;
        this.ctrlCache = new ConcurrentHashMap<String, WebActionHandler>();
    }

    /**
     * Never creates a handler. It returns null until fetchCtrl or registerCtrl has stored one
     * under the name that HybridManager.resolveAlias returns.
     */
    public WebActionHandler getCachedCtrl(String action) {
        if (TextUtils.isEmpty(action)) {
            return null;
        }
//        获取映射
        String aAction = HybridManager.getInstance().resolveAlias(action);
        if (ctrlCache.containsKey(aAction)) {
            HybridLog.debug("HybridCtrlFetcher", "hit cache" + aAction);
            return ctrlCache.get(aAction);
        }
        return null;
    }

    public WebActionHandler fetchCtrl(String action) {
        if (TextUtils.isEmpty(action)) {
            return null;
        }
        // Unlike getCachedCtrl, this uses the name as given, without alias resolution.
        if (ctrlCache.containsKey(action)) {
            HybridLog.debug("HybridCtrlFetcher", "hit cache" + action);
            return ctrlCache.get(action);
        }
        Class<? extends WebActionHandler> actionClass = HybridCtrlInjector.getInstance().getActionClass(action);
        // When no class is registered, the failure is reported through HybridManager.sendEvent and
        // null is returned.
        if (actionClass == null) {
            HybridManager.getInstance().sendEvent(HybridCtrlFetcher.class,
                    "fetch action ctrl from ctrlMap failed, ctrlClass is null, action=", action);
            return null;
        }
        try {
            HybridManager.getInstance().sendEvent(HybridCtrlFetcher.class,
                    "fetch action ctrl from ctrlMap succeed, action=", action, "ctrlClass=", actionClass.getName());
            // The class needs an accessible constructor taking one HybridPageHost. A missing or
            // inaccessible constructor, or one that throws, lands in the catch, so null is
            // returned and nothing is cached.
            WebActionHandler ctrl = actionClass.getDeclaredConstructor(HybridPageHost.class).newInstance(hostConfig);
            // Later calls for the same action reuse this instance for as long as this fetcher
            // lives.
            ctrlCache.put(action, ctrl);
            HybridManager.getInstance().sendEvent(HybridCtrlFetcher.class,
                    "create action ctrl from ctrlMap succeed, action=", action, ", ctrlClass=", actionClass.getName());
            return ctrl;
        } catch (Exception e) {
            HybridManager.getInstance().sendEvent(HybridCtrlFetcher.class,
                    "create action ctrl catch exception: ", Log.getStackTraceString(e));
            e.printStackTrace();
        }
        return null;
    }

    /**
     * This and the other lifecycle and page callbacks reach only handlers already in the cache;
     * actions never fetched receive nothing.
     */
    @Override
    public void onResume() {
        for (ConcurrentHashMap.Entry<String, WebActionHandler> item : ctrlCache.entrySet()) {
            item.getValue().onResume();
        }
    }

    @Override
    public void onWebPageLoadStart() {
        for (ConcurrentHashMap.Entry<String, WebActionHandler> item : ctrlCache.entrySet()) {
            item.getValue().onWebPageLoadStart();
        }
    }

    @Override
    public void onWebPageLoadFinish() {
        for (ConcurrentHashMap.Entry<String, WebActionHandler> item : ctrlCache.entrySet()) {
            item.getValue().onWebPageLoadFinish();
        }
    }

    @Override
    public void onShouldOverrideUrlLoading() {
        for (ConcurrentHashMap.Entry<String, WebActionHandler> item : ctrlCache.entrySet()) {
            item.getValue().onShouldOverrideUrlLoading();
        }
    }

    @Override
    public void onPause() {
        for (ConcurrentHashMap.Entry<String, WebActionHandler> item : ctrlCache.entrySet()) {
            item.getValue().onPause();
        }
    }

    @Override
    public void onDestroy() {
        for (ConcurrentHashMap.Entry<String, WebActionHandler> item : ctrlCache.entrySet()) {
            item.getValue().onDestroy();
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, WubaWebView webView) {
        // Stops at the first handler that returns true. Map iteration order is not defined, so
        // when several handlers would claim a result, which one wins is not fixed.
        for (ConcurrentHashMap.Entry<String, WebActionHandler> item : ctrlCache.entrySet()) {
            if (item.getValue().onActivityResult(requestCode, resultCode, data, webView)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores a prebuilt handler and replaces any cached one; an empty action or a null handler is
     * ignored.
     */
    @Deprecated
    public void registerCtrl(String action, WebActionHandler ctrl) {
        if (ctrlCache == null || TextUtils.isEmpty(action) || ctrl == null) {
            return;
        }
        ctrlCache.put(action, ctrl);
    }

}
