/*
 * Shows and hides a loading overlay on the web view in response to page actions that carry a view
 * type and a SHOW or HIDE command. loadingCommand remembers the last command that took effect.
 * Because of it, repeated SHOWs add the overlay once, and a HIDE without an earlier SHOW does
 * nothing. Views come from a per-type map, or for types "1" and "2" from WebLoadingViewFactory,
 * built with the fragment's activity. hideLoading removes the overlay without needing an action
 * bean.
 */
package com.dortefen.hybrid.action;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.internal.BaseLoadingView;
import com.dortefen.hybrid.beans.CommonLoadingBarBean;
import com.dortefen.hybrid.parse.LoadingBarParser;
import com.dortefen.hybrid.view.WebLoadingViewFactory;

import java.util.HashMap;

public class LoadingBarAction extends WebActionHandler {
    /**
     * Starts as null, so the first SHOW passes the guard. Only SHOW and HIDE are ever stored here.
     */
    private CommonLoadingBarBean.Command loadingCommand;
    private Fragment mFragment;

    private BaseLoadingView loadingView;

    /**
     * Checked first on SHOW. A type with no entry falls back to the factory only for "1" or "2".
     */
    private HashMap<String, BaseLoadingView> mHashMap = new HashMap<>();

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        handleLoadingBar((CommonLoadingBarBean) actionBean, wubaWebView, webPageLoadCallback);
    }

    public LoadingBarAction(HybridPageHost hybridPageHost) {
        super(hybridPageHost);
        mFragment = hybridPageHost.getFragment();
    }

    @Override
    public Class getActionParserClass(String actionType) {
        return LoadingBarParser.class;
    }

    public void handleLoadingBar(CommonLoadingBarBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallback loadCallback) throws Exception {
        String type = bean.getType();

        CommonLoadingBarBean.Command command = bean.getCommand();

        // An empty type or a NONE command ends the call before any state changes.
        if (TextUtils.isEmpty(type) || command == CommonLoadingBarBean.Command.NONE) {
            return;
        }
        // Example: SHOW, SHOW, HIDE adds the overlay once and removes it once, because the second
        // SHOW finds loadingCommand already at SHOW.
        if (command == CommonLoadingBarBean.Command.SHOW && loadingCommand != CommonLoadingBarBean.Command.SHOW) {
            loadingView = mHashMap.get(type);
            // Any other type without a map entry leaves loadingView null. Nothing is then shown
            // and loadingCommand keeps its value.
            if (loadingView == null && ("2".equals(type) || "1".equals(type))) {
                loadingView = WebLoadingViewFactory.createLoadingView(mFragment.getActivity(), type);
            }
            if (loadingView != null) {
                loadingCommand = CommonLoadingBarBean.Command.SHOW;
                webView.addOverlayView(loadingView.getView());
                loadingView.setVisibility(View.VISIBLE);
            }
        }
        // Once a SHOW was recorded, HIDE always moves the state to HIDE, even when the view is
        // null. A later SHOW can then add the overlay again.
        if (command == CommonLoadingBarBean.Command.HIDE && loadingCommand == CommonLoadingBarBean.Command.SHOW) {
            loadingCommand = CommonLoadingBarBean.Command.HIDE;
            if (loadingView != null) {
                webView.removeOverlayView(loadingView.getView());
            }
        }
    }

    /**
     * Does the same removal as a HIDE command, but only when the last command that took effect was
     * SHOW.
     */
    public void hideLoading(WubaWebView webView) {
        if (loadingCommand == CommonLoadingBarBean.Command.SHOW) {
            loadingCommand = CommonLoadingBarBean.Command.HIDE;
            if (loadingView != null) {
                webView.removeOverlayView(loadingView.getView());
            }
        }
    }
}
