/*
 * Handles the device fingerprint action and names its parser. When built from a page host, it
 * keeps no context. When built from a context, it passes a null host to the base class.
 */
package com.dortefen.frame.parse.action;

import android.content.Context;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.WubaWebView.WebPageLoadCallback;
import com.dortefen.frame.parse.beans.DeviceFingerPrintBean;
import com.dortefen.frame.parse.parses.DeviceFingerPrintParser;

public class DeviceFingerPrintCtrl extends WebActionHandler {

    /**
     * Set only by the context constructor; stays null when the handler is built from a page host.
     */
    private Context mContext;
    public DeviceFingerPrintCtrl(HybridPageHost pageHost) {
        super(pageHost);
    }

    public DeviceFingerPrintCtrl(Context context) {
        super(null);
        mContext = context;
    }

    @Override
    public void dealActionInUIThread(ActionBean action, WubaWebView webView,
            WebPageLoadCallback callback) throws Exception {
        handleFingerPrint((DeviceFingerPrintBean) action, webView, callback);
    }

    public void handleFingerPrint(DeviceFingerPrintBean beans, WubaWebView webView,
            WebPageLoadCallback callback) throws Exception {

        // Returns at once when the bean is null or no context was given, as happens when the
        // handler is built from a page host.
        if (beans == null || mContext == null) {
            return ;
        }
    }

    @Override
    public Class getActionParserClass(
            String actionType) {
        return DeviceFingerPrintParser.class;
    }

}
