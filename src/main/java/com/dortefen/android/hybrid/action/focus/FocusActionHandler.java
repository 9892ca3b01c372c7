/*
 * Handles the page's focus action on the UI thread by casting the parsed bean and passing it to
 * applyFocus, where the trigger state either focuses the web view and shows the soft keyboard, or
 * hides the keyboard; FocusActionParser is the parser used for it.
 */
package com.dortefen.android.hybrid.action.focus;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;

public final class FocusActionHandler extends ActionDealer {
    public FocusActionHandler() {
    }

    @Override
    public void dealActionInUIThread(ActionBean typedAction, WubaWebView webView, WubaWebView.WebPageLoadCallback webPageLoadCallback) {
        this.applyFocus((FocusAction) typedAction, webView, webPageLoadCallback);
    }

    @Override
    public Class getActionParserClass(String param) {
        return FocusActionParser.class;
    }

    /**
     * A null action or web view does nothing, and so does any trigger state other than 1 or 2,
     * including the parser's default of 0.
     */
    public void applyFocus(FocusAction typedAction, WubaWebView webView, WubaWebView.WebPageLoadCallback webPageLoadCallback) {
        if (typedAction != null && webView != null) {
            int triggerState = typedAction.getTriggerState();
            switch(triggerState) {
                case 1:
                    webView.requestFocus();
                    FocusHelper.showKeyboard(webView);
                    break;
                case 2:
                    FocusHelper.hideKeyboard(webView);
            }

        }
    }
}
