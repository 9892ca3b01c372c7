/*
 * Applies set_left_btn actions to the host page and routes back presses. handleAction stores the
 * latest action in currentAction and shows or hides the host's left back button from it, and reset
 * restores that action's defaults and applies them again. callBackJs reads the same action to pass
 * a back press to the page's callback.
 */
package com.dortefen.android.hybrid.action.navbar;

import android.view.View;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.ActionDispatcher;
import com.dortefen.android.web.webview.WubaWebView;

public class LeftBtnActionHandler extends ActionDealer {
    private HybridPageHost hybridHost;
    /**
     * Null until the first action arrives, and reset and callBackJs treat null as nothing to do.
     */
    public LeftBtnAction currentAction;

    public LeftBtnActionHandler(HybridPageHost hybridHost) {
        this.hybridHost = hybridHost;
    }

    @Override
    public void dealActionInUIThread(ActionBean typedAction, WubaWebView webView, WubaWebView.WebPageLoadCallback webPageLoadCallback) {
        handleAction((LeftBtnAction) typedAction, webView, webPageLoadCallback);
    }

    @Override
    public Class getActionParserClass(String param) {
        return LeftBtnActionParser.class;
    }

    public void handleAction(LeftBtnAction action, WubaWebView webView, WubaWebView.WebPageLoadCallback webPageLoadCallback) {
        if (action == null) {
            return;
        }

        currentAction = action;
        updateBackButton();
    }

    public void reset() {
        if (currentAction == null) {
            return;
        }

        currentAction.reset();
        updateBackButton();
    }

    public boolean callBackJs(WubaWebView webView, boolean calledByBackButton) {
        final String callback = currentAction == null ?
            null : currentAction.backButton.callback;
        // A true return means the page received the press, so the caller can skip its own back
        // handling.
        if (ActionDispatcher.isCallbackName(callback)) {
            // The argument names the source: for callback onBack, a back-button press runs
            // javascript:onBack('back') and a device key press runs onBack('deviceBack').
            String args = calledByBackButton ? "'back'" : "'deviceBack'";
            String js = "javascript:" + callback + "(" + args + ")";
            webView.loadDirect(js);
            return true;
        }
        return false;
    }

    private void updateBackButton() {
        if (hybridHost == null) {
            return;
        }
        View backBtn = hybridHost.getPageExtras().getLeftBackBtn();
        // Only the enabled flag is applied here; the close button and device back settings are not
        // applied here.
        backBtn.setVisibility(currentAction.backButton.enabled ? View.VISIBLE : View.GONE);
    }

}
