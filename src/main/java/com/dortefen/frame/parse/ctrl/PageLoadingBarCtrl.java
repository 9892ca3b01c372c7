/*
 * Shows or hides a loading indicator when a web page asks for it. A command without text drives
 * the fragment's blocking dialog, using a default text for show. A command with text uses the
 * dialog for type BLOCK and the web view's own loading message for NONBLOCK. A command with no
 * cmd, or with text but no type, is ignored.
 */
package com.dortefen.frame.parse.ctrl;

import android.text.TextUtils;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.beans.PageLoadingBarBean;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.parse.parsers.PageLoadingBarParser;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.frame.message.MessageBaseFragment;
import com.dortefen.views.WubaLoadingDialog;

public class PageLoadingBarCtrl extends ActionCtrl {
    /**
     * Source of the loading dialog; it is only asked for the dialog on a show.
     */
    private MessageBaseFragment fragment;

    public PageLoadingBarCtrl(MessageBaseFragment devBuildFragment){
        fragment = devBuildFragment;
    }

    private static final String TAG = "PageLoadingBarCtrl";
    /**
     * Fetched on the first show that needs it and then reused; hideLoading does nothing before
     * that.
     */
    private WubaLoadingDialog loadingDialog;

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView webview, WubaWebView.WebPageLoadCallback loadHelper) throws Exception {
        handleLoadingBar((PageLoadingBarBean) actionBean, webview, loadHelper);
    }

    @Override
    public Class getActionParserClass(String actionType) {
        return PageLoadingBarParser.class;
    }
    public void handleLoadingBar(PageLoadingBarBean bean, WubaWebView webview, WubaWebView.WebPageLoadCallback loadHelper) throws Exception {
        // Example: empty text with SHOW opens the dialog with the default text; the type is not
        // checked in this branch.
        if (TextUtils.isEmpty(bean.getLoadingText()) && bean.getCmd() != null) {
            /**
             * cmd:show/hide
             * **/
            switch (bean.getCmd()) {
                case HIDE:
                    LOGGER.d(TAG, "handleLoadingBarBean : hide : 0 : " + bean.getLoadingText());
                    hideLoading();
                    break;
                case SHOW:
                    LOGGER.d(TAG, "handleLoadingBarBean : show : 0 : " + bean.getLoadingText());
                    showLoading(null);
                    break;
            }
        } else if (!TextUtils.isEmpty(bean.getLoadingText()) && bean.getCmd() != null && bean.getType() != null) {
            /**
             * loadingText非空,cmd:show/hide,type:nonblock/block
             * **/
            switch (bean.getCmd()) {
                case HIDE:
                    // A hide only affects the indicator of its own type, so a BLOCK hide leaves a
                    // NONBLOCK message showing.
                    switch (bean.getType()) {
                        case BLOCK:
                            LOGGER.d(TAG, "handleLoadingBarBean : hide : 2 : " + bean.getLoadingText());
                            hideLoading();
                            break;
                        case NONBLOCK:
                            LOGGER.d(TAG, "handleLoadingBarBean : hide : 1 : " + bean.getLoadingText());
                            webview.hideLoading();
                            break;
                    }
                    break;
                case SHOW:
                    switch (bean.getType()) {
                        case BLOCK:
                            LOGGER.d(TAG, "handleLoadingBarBean : show : 2 : " + bean.getLoadingText());
                            showLoading(bean.getLoadingText());
                            break;
                        case NONBLOCK:
                            LOGGER.d(TAG, "handleLoadingBarBean : show : 1 : " + bean.getLoadingText());
                            webview.showLoadingMessage(bean.getLoadingText());
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * 显示加载中
     */
    private void showLoading(String text) {
        // If the fragment has no dialog yet, this show is skipped and the next show asks again.
        if(loadingDialog==null) loadingDialog=fragment.getWubaLoadingDialog();
        if(loadingDialog==null)return;
        if (TextUtils.isEmpty(text)) {
            // Default text for a show that gives none.
            text = "请稍候...";
        }
        loadingDialog.stateToLoading(text);
    }

    /**
     * 隐藏加载中
     */
    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.stateToNormal();
        }
    }
}
