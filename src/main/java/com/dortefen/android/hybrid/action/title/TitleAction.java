/*
 * Puts a page-supplied title into the title bar's center text view. The last parsed title is kept
 * so that getTitle can return it.
 */
package com.dortefen.android.hybrid.action.title;

import com.dortefen.android.hybrid.ui.TitleBar2;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;

public class TitleAction extends ActionDealer {
    private final TitleBar2 header;
    /**
     * Null until the first showTitle call.
     */
    private TitleData model;

    public TitleAction(TitleBar2 header) {
        this.header = header;
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback webPageLoadCallback) {
        showTitle((TitleData) actionBean, wubaWebView, webPageLoadCallback);
    }

    @Override
    public Class getActionParserClass(String actionName) {
        return TitleActionParser.class;
    }

    public void showTitle(TitleData model, WubaWebView webView, WubaWebView.WebPageLoadCallback callbackListener) {
        this.model = model;
        // model must be non-null; it is dereferenced without a check.
        this.header.getCenterTitleTextView().setText(model.getTitle());
    }

    public String getTitle() {
        TitleData titleData = this.model;
        // Gives an empty string before any title has been shown.
        return titleData != null ? titleData.getTitle() : "";
    }
}
