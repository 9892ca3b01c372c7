/*
 * Shows or hides a loading overlay on the web view in response to loadingbar actions. A show
 * creates a view through LoadingViewFactory, adds it as an overlay, keeps it in currentView and
 * sets viewState to SHOW; a later hide action or hideLoading removes that same view and sets HIDE.
 * Because both paths check viewState first, repeated shows or hides do nothing.
 */
package com.dortefen.android.hybrid.action.loading;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dortefen.android.hybrid.util.ClassRegistry;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.internal.BaseLoadingView;

import java.util.HashMap;

public class LoadingBarActionHandler extends ActionDealer {

    private Fragment fragment;

    private HashMap<String, BaseLoadingView> viewsByType = new HashMap<>();
    private BaseLoadingView currentView;
    /**
     * Null until the first successful show, so a hide arriving before any show is ignored because
     * only SHOW passes the hide checks.
     */
    private LoadingBarAction.LoadingState viewState;

    private ClassRegistry helper;

    public LoadingBarActionHandler(Fragment fragment) {
        this.fragment = fragment;
        helper = new ClassRegistry();
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView webView, WubaWebView.WebPageLoadCallback webPageLoadCallback) {
        handleAction((LoadingBarAction) actionBean, webView, webPageLoadCallback);
    }

    @Override
    public Class getActionParserClass(String param) {
        return LoadingBarActionParser.class;
    }

    public void handleAction(LoadingBarAction action, WubaWebView webView, WubaWebView.WebPageLoadCallback webPageLoadCallback) {
        final String type = action.getType();
        final LoadingBarAction.LoadingState state = action.getState();

        // An action with no type or no recognised cmd is dropped before any state changes.
        if (TextUtils.isEmpty(type) || state == LoadingBarAction.LoadingState.NONE) {
            return;
        }

        // Skipped while already showing, so a second show never adds a second overlay.
        if (state == LoadingBarAction.LoadingState.SHOW && viewState != LoadingBarAction.LoadingState.SHOW) {
            currentView = viewsByType.get(type);

            // 仅类型 1、2 会创建加载视图
            if (currentView == null) {
                // For other types a missing view stays null, so nothing is added and viewState is
                // unchanged.
                if ("2".equals(type) || "1".equals(type)) {
                    currentView = LoadingViewFactory.createLoadingView(fragment.getActivity(), type, helper);
                }
            }
            if (currentView != null) {
                viewState = LoadingBarAction.LoadingState.SHOW;
                webView.addOverlayView(currentView.getView());
                currentView.setVisibility(View.VISIBLE);
            }
        }

        if (state == LoadingBarAction.LoadingState.HIDE) {
            // Removes the view added by the last show.
            if (viewState == LoadingBarAction.LoadingState.SHOW) {
                viewState = LoadingBarAction.LoadingState.HIDE;
                if (currentView != null) {
                    webView.removeOverlayView(currentView.getView());
                }
            }
        }
    }

    /**
     * Same removal as a hide action, for a caller that has the web view but no action.
     */
    public void hideLoading(WubaWebView webView) {
        if (viewState != LoadingBarAction.LoadingState.SHOW) {
            return;
        }
        viewState = LoadingBarAction.LoadingState.HIDE;

        if (currentView == null) {
            return;
        }
        View view = currentView.getView();
        webView.removeOverlayView(view);
    }
}
