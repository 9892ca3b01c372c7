/*
 * Watches incoming SMS for a code that matches a pattern sent by a web page, then hands the code
 * back to that page by calling a named JavaScript function. handle discards any earlier reader,
 * builds a new SmsReader with the bean's pattern, marks verification as pending and registers the
 * reader through onStart. A host can call onStop and onStart to pause and resume listening.
 * onStart registers only while a code is still pending.
 */
package com.dortefen.frame.parse.action;

import android.content.Context;

import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.frame.parse.beans.AutoVerifyBean;
import com.dortefen.frame.parse.parses.AutoVerifyParser;
import com.dortefen.utils.SmsReader;

public class AutoVerifyHandler extends ActionDealer<AutoVerifyBean> {
    private SmsReader smsReader;
    private Context mContext;
    /**
     * Set to true in handle and cleared when a code matches; onStart checks it so that a resumed
     * host does not register a reader whose code has already arrived.
     */
    private boolean verifying;

    public AutoVerifyHandler(Context context) {
        mContext = context;
    }

    @Override
    public void dealActionInUIThread(AutoVerifyBean actionBean, final WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback callback) throws Exception {
        handle(actionBean, wubaWebView, callback);
    }

    @Override
    public Class getActionParserClass(String actionName) {
        return AutoVerifyParser.class;
    }

    public void handle(AutoVerifyBean actionBean, final WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback callback) throws Exception {
        // Unregistering the previous reader first stops a second request from leaving two
        // listeners active, each of which would call back into the page.
        if (smsReader != null) {
            smsReader.unregister();
            smsReader = null;
        }
        final String callbackName = actionBean.getCallback();
        LOGGER.d("auto_verify", "pattern = " + actionBean.getPattern());
        smsReader = new SmsReader(mContext, new SmsReader.SmsCodeCallback() {
            @Override
            public void onCodeMatched(String code) {
                verifying = false;
                // The code is escaped because it is placed inside a single-quoted JS string
                // literal; a code of it's is sent as 'it\'s'.
                wubaWebView.loadDirect("javascript:" + callbackName + "('" + escapeJsString(code) + "')");
                LOGGER.d("auto_verify", "onSmsRead " + code);
            }
        }, actionBean.getPattern());
        verifying = true;
        onStart();
    }

    /**
     * Backslashes are replaced first so that the backslashes added by the later replacements are
     * not doubled. U+2028 and U+2029 are escaped because they end a line inside a JS string
     * literal. Null input returns null.
     */
    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    public void onStart() {
        if (verifying && smsReader != null) {
            smsReader.register();
            LOGGER.d("auto_verify", "startAutoVerify");
        }
    }

    /**
     * Leaves verifying unchanged, so a later onStart registers the same reader again if no code
     * has matched yet.
     */
    public void onStop() {
        if (smsReader != null) {
            smsReader.unregister();
            LOGGER.d("auto_verify", "stopAutoVerify");
        }
    }
}
