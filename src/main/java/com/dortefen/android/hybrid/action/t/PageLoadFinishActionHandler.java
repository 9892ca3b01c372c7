/*
 * Handles the page-load-finished action by telling the WebPageLoadCallback that loading is done,
 * optionally after a delay read from the WebView. The bean carries no data; only the view and the
 * callback are used.
 */
package com.dortefen.android.hybrid.action.t;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;

public class PageLoadFinishActionHandler extends ActionDealer {

    @Override
    public Class getActionParserClass(String actionName) {
        return PageLoadFinishParser.class;
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) {
        notifyPageLoadFinish((PageLoadFinishBean)actionBean, webView, callback);
    }

    public void notifyPageLoadFinish(PageLoadFinishBean bean, WubaWebView view, final WubaWebView.WebPageLoadCallback callback) {
        // With a positive delay such as 300 ms, the notification is posted to the view's queue to
        // run 300 ms later; zero or a negative value notifies at once.
        final long delayed = view.getLoadingHideDelayed();
        if (delayed > 0)

        {
            // callback is declared final so that this anonymous Runnable can capture it.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.onWebPageLoadFinish();
                }
            }, delayed);
        }

        else

        {
            callback.onWebPageLoadFinish();
        }
    }
}
