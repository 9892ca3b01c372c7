/*
 * Handles a web page's loading-bar command by showing or hiding either the web view's own inline
 * loading message or a loading dialog supplied by the fragment. dealActionInUIThread casts the
 * parsed bean and passes it to handleLoadingBar, which picks the target from the bean's text,
 * command and type. The dialog is fetched from the fragment on the first show that finds one and
 * is cached in loadingDialog, so a hide only has an effect after such a show.
 */
package com.dortefen.frame.parse.action;

import android.text.TextUtils;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.parse.beans.PageLoadingBarBean;
import com.dortefen.android.web.parse.parsers.PageLoadingBarParser;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.frame.message.MessageBaseFragment;
import com.dortefen.views.LoadingStateListener;

public class LoadingBarAction extends ActionDealer {

    /**
     * Source of the loading dialog; it is asked only when showLoading has no cached dialog yet.
     */
    private MessageBaseFragment fragment;

    private static final String TAG = "ak";

    /**
     * Cached dialog shared by showLoading and hideLoading; it stays null until a show gets one
     * from the fragment.
     */
    private LoadingStateListener loadingDialog;

    public LoadingBarAction(MessageBaseFragment baseFragment) {
        this.fragment = baseFragment;
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView webView, WubaWebView.WebPageLoadCallback pageLoadCallback) throws Exception {
        handleLoadingBar((PageLoadingBarBean)actionBean,webView,pageLoadCallback);
    }

    @Override
    public Class getActionParserClass(String s) {
        // The same parser class comes back whatever the argument, so every action routed here
        // arrives as a PageLoadingBarBean, which the cast in dealActionInUIThread relies on.
        return PageLoadingBarParser.class;
    }

    public void handleLoadingBar(PageLoadingBarBean pageLoadingBarBean,WubaWebView webView,WubaWebView.WebPageLoadCallback pageLoadCallback) throws Exception {
        // With no text, the command alone decides and the blocking dialog is used with its default
        // message; a null command skips this block, and the next check also fails on it, so
        // nothing happens.
        if (TextUtils.isEmpty(pageLoadingBarBean.getLoadingText()) && pageLoadingBarBean.getCmd() != null) {
            switch (pageLoadingBarBean.getCmd()) {
                case SHOW:
                    LOGGER.d(TAG, "handleLoadingBarBean : show : 0 : " + pageLoadingBarBean.getLoadingText());
                    showLoading(null);
                    break;
                case HIDE:
                    LOGGER.d(TAG, "handleLoadingBarBean : hide : 0 : " + pageLoadingBarBean.getLoadingText());
                    hideLoading();
                    break;
            }

            return;
        }

        // With text present, both command and type must be set: NONBLOCK drives the web view's
        // inline message, BLOCK drives the dialog showing this text.
        if (!TextUtils.isEmpty(pageLoadingBarBean.getLoadingText()) && pageLoadingBarBean.getCmd() != null && pageLoadingBarBean.getType() != null) {
            switch (pageLoadingBarBean.getCmd()) {
                case SHOW:
                    switch (pageLoadingBarBean.getType()) {
                        case NONBLOCK:
                            LOGGER.d(TAG, "handleLoadingBarBean : show : 1 : " + pageLoadingBarBean.getLoadingText());
                            webView.showLoadingMessage(pageLoadingBarBean.getLoadingText());
                            break;
                        case BLOCK:
                            LOGGER.d(TAG, "handleLoadingBarBean : show : 2 : " + pageLoadingBarBean.getLoadingText());
                            showLoading(pageLoadingBarBean.getLoadingText());
                            break;
                    }
                    break;
                case HIDE:
                    switch (pageLoadingBarBean.getType()) {
                        case NONBLOCK:
                            LOGGER.d(TAG, "handleLoadingBarBean : hide : 1 : " + pageLoadingBarBean.getLoadingText());
                            webView.hideLoading();
                            break;
                        case BLOCK:
                            LOGGER.d(TAG, "handleLoadingBarBean : hide : 2 : "
                                    + pageLoadingBarBean.getLoadingText());
                            hideLoading();
                            break;
                    }
                    break;
            }
        }
    }

    private void showLoading(String loadingMsg) {
        // Lazy lookup: the fragment is asked again on each show until it returns a dialog.
        if (loadingDialog == null) {
            loadingDialog = fragment.getWubaLoadingDialog();
        }

        // If the fragment has no dialog, the show is dropped without any message.
        if (loadingDialog == null) {
            return;
        }

        // Empty or null text, including the null passed from the no-text branch, is replaced by a
        // fixed default message.
        if (TextUtils.isEmpty(loadingMsg)) {
            loadingMsg = "请稍候...";
        }
        loadingDialog.stateToLoading(loadingMsg);
    }

    private void hideLoading() {
        // A hide before any successful show does nothing, because no dialog was ever fetched.
        if (loadingDialog != null) {
            loadingDialog.stateToNormal();
        }
    }
}
