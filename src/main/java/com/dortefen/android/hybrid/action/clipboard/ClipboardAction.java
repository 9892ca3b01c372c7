/*
 * Reads the current clipboard text and passes it to a JavaScript function in the web view, whose
 * name comes from the parsed ClipboardBean.
 */
package com.dortefen.android.hybrid.action.clipboard;

import android.content.ClipboardManager;
import android.content.Context;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;

import org.json.JSONObject;

/**
 * 复制/粘贴功能
 */
public class ClipboardAction extends ActionDealer {

    @Override
    public Class getActionParserClass(String type) {
        return ClipboardActionParser.class;
    }

    private Context context;

    public ClipboardAction(Context context) {
        this.context = context;
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) {
        sendClipboardText((ClipboardBean) actionBean, webView, callback);
    }

    @SuppressWarnings("deprecation")
    public void sendClipboardText(ClipboardBean clipboardBean, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) {
        // The parser returns null for null JSON; in that case no script runs and the page gets no
        // callback.
        if (clipboardBean == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // JSONObject.quote wraps the text in double quotes and escapes quotes and backslashes, so
        // a"b arrives as one string argument. If getText returns null, String.valueOf turns it
        // into the text null.
        CharSequence text = clipboard.getText();
        // 剪贴板内容转义为JS字符串字面量
        webView.loadDirect("javascript:" + clipboardBean.callback + "(" + JSONObject.quote(String.valueOf(text)) + ")");
    }

}
