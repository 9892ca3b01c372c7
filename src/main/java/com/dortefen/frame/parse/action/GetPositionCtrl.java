/*
 * Answers a page's request for the position by first asking for fine location permission through a
 * fragment. If it is granted, the longitude and latitude from VirtualLocationStore are passed to
 * the bean's callback. The fragment comes from the page host or is given directly; the second
 * constructor's activity argument is not kept.
 */
package com.dortefen.frame.parse.action;

import android.Manifest;
import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.WubaWebView.WebPageLoadCallback;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.grant.PermissionsResultAction;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.frame.parse.beans.GetPositionBean;
import com.dortefen.frame.parse.parses.GetPositionParser;
import com.dortefen.utils.VirtualLocationStore;

public class GetPositionCtrl extends WebActionHandler {

    private static final String TAG = "GetPositionCtrl";
    /**
     * The fragment handed to the permission manager for the request and its result.
     */
    private Fragment mFragment;

    public GetPositionCtrl(HybridPageHost pageHost) {
        super(pageHost);
        mFragment = pageHost.getFragment();
    }

    public GetPositionCtrl(Activity activity, Fragment fragment) {
        super(null);
        mFragment = fragment;
    }

    @Override
    public void dealActionInUIThread(ActionBean action, WubaWebView webView,
            WebPageLoadCallback callback) throws Exception {
        handleGetPosition((GetPositionBean) action, webView, callback);
    }

    public void handleGetPosition(final GetPositionBean bean, final WubaWebView webView,
            WebPageLoadCallback callback) throws Exception {

        // The page's callback runs only from the granted action below, so nothing reaches the page
        // until the permission result is known.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(mFragment, new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION
                },
                new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        // Coordinates are read when permission is granted, not when the action
                        // arrives.
                        String latNum = VirtualLocationStore.getVirLat();
                        String lonNum = VirtualLocationStore.getVirLon();
                        // Longitude comes first, then latitude, then a fixed third string, e.g.
                        // longitude 116.4 and latitude 39.9 give cb('116.4','39.9',...).
                        webView.loadDirect("javascript:" + bean.getCallback() + "('" + lonNum + "','" + latNum + "','gaode');");
                    }

                    @Override
                    public void onDenied(String permission) {
                        // A denial is only logged. The page callback is not run, so the page gets
                        // no answer.
                        LOGGER.w( TAG,  "get position permission denied!");
                    }
                });
    }


    @Override
    public Class getActionParserClass(String actionType) {
        return GetPositionParser.class;
    }

}
