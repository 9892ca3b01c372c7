/*
 * Turns WebView load events and parsed page actions into calls on a WubaBrowserInterface and on
 * the loading views it supplies. Url-load, load-start and load-error events go straight to the
 * interface's callbacks. handleActionBean routes each ActionBean by its runtime type to a jump,
 * finish, retry, loading-bar, reload or catch-all handler. The finish flag is cleared when a load
 * starts and set when a finish action arrives, so callers can ask whether the page has declared
 * the current load finished. A delayed finish runs on a SafeHandler built from the Context passed
 * at construction.
 */
package com.dortefen.android.web.delegate;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dortefen.android.web.logging.Logger;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.beans.AbstractPageJumpBean;
import com.dortefen.android.web.parse.beans.PageFinishBean;
import com.dortefen.android.web.parse.beans.PageLoadingBarBean;
import com.dortefen.android.web.parse.beans.PageReloadBean;
import com.dortefen.android.web.parse.beans.PageRetryBean;
import com.dortefen.android.web.webview.internal.SafeHandler;
import com.dortefen.views.LoadingStateListener;

/**
 * 进行浏览器网页加载的各种操作的具体执行者<br>
 */
public class WebPageHandler {

    private static final String TAG = "a";

    /**
     * Source of every callback and of the WubaWebView and loading view this class acts on; it is
     * used without null checks.
     */
    private WubaBrowserInterface browserInterface;

    /**
     * Runs the delayed finish posted by handlePageFinish.
     */
    private SafeHandler handler;

    /**
     * Fetched lazily from the interface by showLoading and reused afterwards; it stays null until
     * the first blocking show, so a hide before that does nothing.
     */
    private LoadingStateListener loadingView;

    /**
     * False from the start of each load until a PageFinishBean is handled; setReceivedPageFinish
     * can also change it.
     */
    private boolean mReceivedPageFinish = false;

    public WebPageHandler(final Context context, WubaBrowserInterface browserInterface) {
        handler = new SafeHandler() {

            // Reports finished when the Context is null or is an Activity that is finishing; any
            // other Context, such as an application context, is never treated as finished.
            @Override
            public boolean isFinished() {

                if (context == null) {
                    return true;
                } else if (context instanceof Activity) {
                    return ((Activity) context).isFinishing();
                }
                return false;
            }
        };

        this.browserInterface = browserInterface;
    }

    /**
     * The interface is told the url first, and its onPageLoadOriginalUrl answer is then returned,
     * so the url hook always runs before the decision.
     */
    public boolean handleWebPageLoadUrl(String url) {
        Logger.INSTANCE.d(TAG, "handleWebPageLoadUrl");
        browserInterface.onPageLoadUrlOperation(url);
        return browserInterface.onPageLoadOriginalUrl();
    }

    public void handleWebPageLoadStart() {
        // Reset before notifying, so a finish from the previous page does not carry over into this
        // load.
        mReceivedPageFinish = false;
        Logger.INSTANCE.d(TAG, "handleWebPageLoadStart");
        browserInterface.onPageStartOperation();
    }

    public void handleWebPageLoadError(int errorCode, String description) {
        Logger.INSTANCE.d(TAG, "handleWebPageLoadStart");
        browserInterface.onPageErrorOperation(errorCode, description);
    }

    /**
     * The checks run in a fixed order and the first matching type wins; only beans that match none
     * of the five types reach handleOtherAction, and its boolean result is discarded.
     */
    public void handleActionBean(ActionBean actionBean) {
        Logger.INSTANCE.d(TAG, "handleActionBean : " + actionBean.getAction());
        if (actionBean instanceof AbstractPageJumpBean) {
            browserInterface.handlePageJump((AbstractPageJumpBean) actionBean);
            return;
        }
        if(actionBean instanceof PageFinishBean) {
            handlePageFinish();
            return;
        }

        if (actionBean instanceof PageRetryBean) {
            browserInterface.getWubaWebView().showErrorView();
            return;
        }
        if (actionBean instanceof PageLoadingBarBean) {
            handleLoadingBarBean((PageLoadingBarBean) actionBean);
            return;
        }
        if (actionBean instanceof PageReloadBean) {
            // Passes the WebView's current url, converted with toString, back to loadDirect.
            browserInterface.getWubaWebView().loadDirect(browserInterface
                    .getWubaWebView().getUrl().toString());
            return;
        }

        //其他协议
        browserInterface.handleOtherAction(actionBean);
    }

    private void handlePageFinish() {
        // The flag is set at once, even when hiding the loading view is delayed.
        mReceivedPageFinish = true;
        long hideDelay = browserInterface.getWubaWebView().getLoadingHideDelayed();
        // With a positive delay, for example 500, both the WebView loading hide and the finish
        // callback wait 500 ms on the SafeHandler; zero or a negative value runs them immediately,
        // in the same order.
        if (hideDelay > 0) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    browserInterface.getWubaWebView().hideLoading();
                    browserInterface.onPageFinishOperation();
                }
            }, hideDelay);
        } else {
            browserInterface.getWubaWebView().hideLoading();
            browserInterface.onPageFinishOperation();
        }
    }

    private void handleLoadingBarBean(PageLoadingBarBean loadingBarBean) {
        // Empty text with a command: SHOW calls showLoading with null, so the default text
        // appears, and HIDE clears the lazily held loading view. The early return keeps the second
        // branch from running.
        if (TextUtils.isEmpty(loadingBarBean.getLoadingText()) && (loadingBarBean.getCmd() != null)) {
            switch (loadingBarBean.getCmd()) {
                case SHOW:
                    Logger.INSTANCE.d(TAG, "handleLoadingBarBean : show : 0 : " + loadingBarBean.getLoadingText());
                    showLoading(null);
                    break;
                case HIDE:
                    Logger.INSTANCE.d(TAG, "handleLoadingBarBean : hide : 0 : " + loadingBarBean.getLoadingText());
                    hideLoading();
                    break;
            }
            return;
        }
        // Non-empty text needs both a command and a type: NONBLOCK goes to the WubaWebView's own
        // message and hide, BLOCK to the loading view. If the command is null, or text is present
        // but the type is null, nothing happens.
        if (!TextUtils.isEmpty(loadingBarBean.getLoadingText()) && loadingBarBean.getCmd() != null &&
                loadingBarBean.getType() != null) {
            switch (loadingBarBean.getCmd()) {
                case SHOW:
                    switch (loadingBarBean.getType()) {
                        case NONBLOCK:
                            Logger.INSTANCE.d(TAG, "handleLoadingBarBean : show : 1 : " + loadingBarBean.getLoadingText());
                            browserInterface.getWubaWebView().showLoadingMessage(loadingBarBean.getLoadingText());
                            break;
                        case BLOCK:
                            Logger.INSTANCE.d(TAG, "handleLoadingBarBean : show : 2 : " + loadingBarBean.getLoadingText());
                            showLoading(loadingBarBean.getLoadingText());
                            break;
                    }
                    break;
                case HIDE:
                    switch (loadingBarBean.getType()) {
                        case NONBLOCK:
                            Logger.INSTANCE.d(TAG, "handleLoadingBarBean : hide : 1 : " + loadingBarBean.getLoadingText());
                            browserInterface.getWubaWebView().hideLoading();
                            break;
                        case BLOCK:
                            Logger.INSTANCE.d(TAG, "handleLoadingBarBean : hide : 2 : " + loadingBarBean.getLoadingText());
                            hideLoading();
                            break;
                    }
                    break;
            }
        }
    }

    public boolean isReceivedPageFinish() {
        return mReceivedPageFinish;
    }

    public void setReceivedPageFinish(boolean receivedPageFinish) {
        mReceivedPageFinish = receivedPageFinish;
    }

    private void showLoading(String loadingText) {
        // The interface is asked for a view only while none is held; if it still returns null, the
        // call is dropped.
        if (loadingView == null) {
            loadingView = browserInterface.getLoadingView();
        }
        if (loadingView == null) {
            return;
        }
        // Empty or null text falls back to the fixed waiting message.
        if (TextUtils.isEmpty(loadingText)) {
            loadingText = "请稍候...";
        }
        loadingView.stateToLoading(loadingText);
    }

    private void hideLoading() {
        // Clears only a view that showLoading has already obtained.
        if (null != loadingView) {
            loadingView.stateToNormal();
        }
    }

}
