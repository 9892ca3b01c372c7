/*
 * Copies text sent by the web page to the system clipboard as a plain-text clip.
 */
package com.dortefen.frame.parse.action;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.parse.beans.CopyClipboardBean;
import com.dortefen.frame.parse.parses.CopyClipboardParser;

public class CopyClipboardHandler extends ActionDealer<CopyClipboardBean> {

    private Context mContext;

    @Override
    public void dealActionInUIThread(CopyClipboardBean actionBean, WubaWebView wubaWebView,
            WubaWebView.WebPageLoadCallback callback) throws Exception {
        handle(actionBean, wubaWebView, callback);
    }

    public CopyClipboardHandler(Context context) {
        this.mContext = context;
    }

    @Override
    public Class getActionParserClass(String actionName) {
        return CopyClipboardParser.class;
    }

    public void handle(CopyClipboardBean actionBean, WubaWebView wubaWebView,
            WubaWebView.WebPageLoadCallback callback) throws Exception {
        // A null bean or null data leaves the clipboard untouched; an empty string is still copied
        // and replaces the current clip.
        if (actionBean != null && actionBean.data != null) {
            ClipboardManager cmb = (ClipboardManager) mContext
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip label is null; ClipData.newPlainText still gives the clip the text/plain
            // MIME type, and the label does not change the pasted text.
            ClipData clip = ClipData.newPlainText(null, actionBean.data);
            cmb.setPrimaryClip(clip);
        }
    }
}
