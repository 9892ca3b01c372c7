/*
 * Lets a web page register JavaScript callbacks for page lifecycle events and fires them when the
 * host calls execShow, execPause or execGoback. Each registration arrives in dealActionInUIThread
 * and is stored in one map keyed by event type. A later registration for the same type replaces
 * the earlier one. The map is emptied in onShouldOverrideUrlLoading, dropping the previous page's
 * callbacks, while clearGoBack drops only the back handler.
 */
package com.dortefen.android.hybrid.action.deviceevent;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.webview.WubaWebView;

import java.util.HashMap;

@Keep
public class CommonDeviceEventCtrl extends WebActionHandler<CommonDeviceEventBean> {

    private static final String PAGE_SHOW_EVENT = "pageshow";
    private static final String PAGE_DISAPPEAR_EVENT = "pagedisappear";
    private static final String GO_BACK_EVENT = "goback";

    /**
     * Maps event type to callback function name; types other than the three constants are stored
     * but never read here.
     */
    private HashMap<String, String> mEventMap = new HashMap<>();

    public CommonDeviceEventCtrl(HybridPageHost hostUI) {
        super(hostUI);
    }

    /**
     * 触发新页面时，清除所有的监听事件
     */
    @Override
    public void onShouldOverrideUrlLoading() {
        super.onShouldOverrideUrlLoading();
        clear();
    }

    @Override
    public Class getActionParserClass(String actionName) {
        return CommonDeviceEventParser.class;
    }

    @Override
    public void dealActionInUIThread(CommonDeviceEventBean actionBean, WubaWebView webView,
                                        WubaWebView.WebPageLoadCallback loadCallback) {
        // Stores even a null or empty callback; the exec methods treat an empty entry as
        // unregistered.
        mEventMap.put(actionBean.getType(), actionBean.getCallback());
    }

    public void execShow(WubaWebView webView) {
        if(webView == null) {
            return;
        }

        String callback = mEventMap.get(PAGE_SHOW_EVENT);
        if(TextUtils.isEmpty(callback)) {
            return;
        }

        webView.loadDirect("javascript:" + callback + "()");
    }

    public void execPause(WubaWebView webView) {
        if(webView == null) {
            return;
        }

        String callback = mEventMap.get(PAGE_DISAPPEAR_EVENT);
        if(TextUtils.isEmpty(callback)) {
            return;
        }

        webView.loadDirect("javascript:" + callback + "()");
    }

    /**
     * Returns true only when a registered back callback was sent to the page, and false otherwise.
     */
    public boolean execGoback(WubaWebView webView) {
        if(webView == null) {
            return false;
        }

        String callback = mEventMap.get(GO_BACK_EVENT);
        if(TextUtils.isEmpty(callback)) {
            return false;
        }

        // The callback is called with no arguments, e.g. "javascript:onBack()".
        webView.loadDirect("javascript:" + callback + "()");

        return true;
    }

    /**
     * 触发goback后，清除goback的监听事件
     */
    public void clearGoBack() {
        mEventMap.remove(GO_BACK_EVENT);
    }

    public void clear() {
        mEventMap.clear();
    }
}
