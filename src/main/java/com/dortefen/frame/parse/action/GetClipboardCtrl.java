/*
 * Reads the system clipboard's text and passes it to a JavaScript function named by the action
 * bean, running that function in the web view.
 */
package com.dortefen.frame.parse.action;

import android.content.ClipboardManager;
import android.content.Context;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.WubaWebView.WebPageLoadCallback;
import com.dortefen.frame.parse.beans.GetClipboardBean;
import com.dortefen.frame.parse.parses.GetClipboardParser;

import org.json.my.JSONObject;

public class GetClipboardCtrl extends ActionDealer {

    private Context mContext;

    public GetClipboardCtrl(Context context) {
        mContext = context;
    }

    @Override
    public void dealActionInUIThread(ActionBean action, WubaWebView webView,
            WebPageLoadCallback callback) throws Exception {
        handleGetClipboard((GetClipboardBean) action, webView, callback);
    }

    public void handleGetClipboard(GetClipboardBean bean, WubaWebView webView,
            WebPageLoadCallback callback) throws Exception {
        // A null bean ends the call before the clipboard is touched.
        if (bean == null) {
            return;
        }
        // Uses getText, so only the text form of the clip is read.
        ClipboardManager cmb = (ClipboardManager) mContext
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // JSONObject.quote adds double quotes and escapes inner quotes and backslashes, e.g. a
        // clip of a"b gives cb("a\"b"), a single string argument.
        CharSequence content = cmb.getText();
        // 剪贴板内容转义为JS字符串字面量
        webView.loadDirect("javascript:" + bean.callback + "(" + JSONObject.quote(String.valueOf(content)) + ")");
    }

    @Override
    public Class getActionParserClass(String actionType) {
        return GetClipboardParser.class;
    }
}
