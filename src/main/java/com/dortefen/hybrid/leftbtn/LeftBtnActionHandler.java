/*
 * Applies a parsed left-button action to whichever title bar the handler was built for: a
 * HybridPageHost's page extras or a MessageBaseFragment's title bar holder. dealActionInUIThread
 * hands the bean to applyBean, which stores it as the current state and redraws the buttons. A
 * page navigation reported through onShouldOverrideUrlLoading restores that state to defaults and
 * redraws again. executeBackCallback and executeCloseCallback let the caller pass a back or close
 * press to the page's JavaScript callback; they return false when no usable callback exists, so
 * the caller can fall back to its own handling.
 */
package com.dortefen.hybrid.leftbtn;

import android.view.View;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.ActionDispatcher;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.baseui.TitlebarHolder;
import com.dortefen.frame.message.MessageBaseFragment;

public class LeftBtnActionHandler extends WebActionHandler {

    private HybridPageHost mDelegate;
    private MessageBaseFragment fragment;
    public TitleLeftBtnBean leftBtnBean;

    @Override
    public void dealActionInUIThread(ActionBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallback pageLoadCallback) throws Exception {
        // The cast relies on LeftBtnParser producing a TitleLeftBtnBean; a null result passes the
        // cast and applyBean ignores it.
        applyBean((TitleLeftBtnBean) bean, webView, pageLoadCallback);
    }

    public LeftBtnActionHandler(HybridPageHost delegate) {
        super(delegate);
        this.mDelegate = delegate;
    }

    /**
     * mDelegate stays null here, so refreshTitlebar takes the fragment branch.
     */
    public LeftBtnActionHandler(MessageBaseFragment fragment) {
        super(null);
        this.fragment = fragment;
    }


    @Override
    public Class getActionParserClass(String action) {
        // The same parser is returned whatever the action name.
        return LeftBtnParser.class;
    }

    public void applyBean(TitleLeftBtnBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallback pageLoadCallback) throws Exception {
        // A null bean keeps the previous button state unchanged.
        if (bean == null) return;
        leftBtnBean = bean;
        refreshTitlebar();
    }

    @Override
    public void onShouldOverrideUrlLoading() {
        super.onShouldOverrideUrlLoading();
        // Each new URL load restores the defaults, so buttons configured by the previous page do
        // not carry over.
        reset();
    }

    public void reset() {
        // Before the first action there is no state to reset and the title bar is left untouched.
        if (leftBtnBean == null) return;
        leftBtnBean.reset();
        refreshTitlebar();
    }

    public boolean executeBackCallback(WubaWebView webView, boolean toastNative) {
        // Returns false when no bean has arrived yet or the page set no callback;
        // ActionDispatcher.isCallbackName decides whether cb is usable.
        String cb = leftBtnBean == null ? null : leftBtnBean.back.callback;
        if (!ActionDispatcher.isCallbackName(cb)) return false;
        // For example, cb "onBack" with toastNative true loads "javascript:onBack('back')"; with
        // false it passes 'deviceBack'.
        webView.loadDirect("javascript:" + cb + "('" + (toastNative ? "back" : "deviceBack") + "')");
        return true;
    }

    public boolean executeCloseCallback(WubaWebView webView) {
        String cb = leftBtnBean == null ? null : leftBtnBean.close.callback;
        if (!ActionDispatcher.isCallbackName(cb)) return false;
        webView.loadDirect("javascript:" + cb + "()");
        return true;
    }

    /**
     * Requires leftBtnBean to be non-null, which every caller checks first. The host branch only
     * sets back-button visibility; close visibility and text are applied only in the fragment
     * branch.
     */
    private void refreshTitlebar() {

        if (mDelegate != null) {
            mDelegate.getPageExtras().getLeftBackBtn().setVisibility(leftBtnBean.back.visible ? View.VISIBLE : View.GONE);
        } else if (fragment != null) {
            TitlebarHolder h = fragment.getTitlebarHolder();
            h.mLeftBtn.setVisibility(leftBtnBean.back.visible ? View.VISIBLE : View.GONE);
            fragment.setLeftTxtCloseBtnEnable(leftBtnBean.close.visible);
            h.mLeftTxtCloseBtn.setText(leftBtnBean.close.txt);
        }
    }

}
