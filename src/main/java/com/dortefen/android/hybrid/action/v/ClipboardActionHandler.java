/*
 * Copies text sent by a web page to the system clipboard and also keeps that text in app
 * preferences. ClipboardParser supplies the bean, dealActionInUIThread casts it, and
 * copyToClipboard does the work.
 */
package com.dortefen.android.hybrid.action.v;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.dortefen.android.hybrid.prefs.ShareParams;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;

/**
 * 复制内容到剪切板
 */
public class ClipboardActionHandler extends ActionDealer {

    private Context mContext;

    public ClipboardActionHandler(Context context) {
        mContext = context;
    }

    @Override
    public Class getActionParserClass(String actionName) {
        return ClipboardParser.class;
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback callback) {
        copyToClipboard((ClipboardBean) actionBean, wubaWebView, callback);
    }

    public void copyToClipboard(ClipboardBean bean, WubaWebView view, WubaWebView.WebPageLoadCallback callback) {
        // Null data, which the parser produces when the data key is absent, ends the action
        // silently; an empty string is still copied.
        if (bean == null || bean.data == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }
        // The clip label is null, so only the plain text is stored.
        ClipData clip = ClipData.newPlainText(null, bean.data);
        clipboard.setPrimaryClip(clip);
        // After the clipboard is set, the same text is saved under a fixed key through
        // ShareParams.
        ShareParams.save(mContext, "wuba_hybrid_copy_clipboard_text", bean.data);
    }
}
