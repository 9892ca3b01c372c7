/*
 * Handles the page's go-back action on the UI thread, using a CommonGoBackBean built by
 * GoBackParser. The activity is read once, from the host's fragment, when the action is built. If
 * the fragment is missing or not attached then, every later request does nothing. A back-to-root
 * request either starts the home activity, finishes and applies a transition, or only finishes.
 * Any other request clears the device-event controller and hands off to the activity's normal back
 * handling.
 */
package com.dortefen.hybrid.action;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.action.deviceevent.CommonDeviceEventCtrl;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.hybrid.beans.CommonGoBackBean;
import com.dortefen.hybrid.parse.GoBackParser;
import com.dortefen.utils.ActivityCheckUtils;
import com.dortefen.utils.ActivityUtils;

public class GoBackAction extends WebActionHandler {
    private Activity mActivity;
    private HybridPageHost host;

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        handleGoBack((CommonGoBackBean) actionBean, wubaWebView, webPageLoadCallback);
    }

    public GoBackAction(HybridPageHost host) {
        super(host);
        this.host = host;
        Fragment fragment = host.getFragment();
        // Read only here, so if the fragment attaches later, mActivity stays null and handleGoBack
        // returns at once.
        mActivity = (fragment == null ? null : fragment.getActivity());
    }

    @Override
    public Class getActionParserClass(String actionType) {
        return GoBackParser.class;
    }

    public void handleGoBack(CommonGoBackBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallback loadCallback) throws Exception {
        if (mActivity == null) return;
        if (bean.isBackToRoot()) {
            if (ActivityCheckUtils.shouldGoHome(mActivity)) {
                ActivityUtils.startHomeActivity(mActivity);
                mActivity.finish();
                ActivityUtils.acitvityTransition(mActivity, 2130772069, 2130772074);
            } else {
                mActivity.finish();
            }
        } else {
            // The device_event dealer is cleared only when it is a CommonDeviceEventCtrl. Any
            // other dealer, or none, is left alone before the back press.
            ActionDealer actionDealer = host.getParser("device_event");
            if (actionDealer instanceof CommonDeviceEventCtrl) {
                ((CommonDeviceEventCtrl) actionDealer).clear();
            }
            mActivity.onBackPressed();
        }
    }
}
