/*
 * Handles a web page's back request for the hosting Activity. The parser yields a BackBean, and
 * goBack uses the bean's back-to-root flag to choose between closing the page toward the root and
 * running a normal back press.
 */
package com.dortefen.android.hybrid.action.back;

import android.app.Activity;

import com.dortefen.android.hybrid.LaunchChecker;
import com.dortefen.android.hybrid.NavigationHelper;
import com.dortefen.android.hybrid.R;
import com.dortefen.android.hybrid.action.deviceevent.CommonDeviceEventCtrl;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;

public class BackAction extends ActionDealer {

    @Override
    public Class getActionParserClass(String type) {
        // Every type maps to this parser, and its parseAction builds a BackBean; the cast in
        // dealActionInUIThread relies on that.
        return BackActionParser.class;
    }

    private Activity activity;

    private CommonDeviceEventCtrl deviceEventCtrl;

    public BackAction(Activity activity, CommonDeviceEventCtrl deviceEventCtrl) {
        this.activity = activity;
        this.deviceEventCtrl = deviceEventCtrl;
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) {
        goBack((BackBean) actionBean, webView, callback);
    }

    public void goBack(BackBean backBean, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) {
        if (backBean.isBackToRoot()) {
            //是否外部启动根页面
            if (LaunchChecker.isLaunchedFromLauncher(activity)) {
                //是，跳转首页
                NavigationHelper.goHome(activity);
                // Home has already been started at this point, so the Activity finishes next and
                // the exit animation is set right after finish.
                activity.finish();
                NavigationHelper.overrideTransition(activity, R.anim.anim_hybrid_up_to_down_enter, R.anim.anim_hybrid_up_to_down_leave);
            } else {
                //否，直接finish
                activity.finish();
            }
        } else {
            // The constructor accepts a null controller, so it is cleared only when present, and
            // always before the back press.
            if (deviceEventCtrl != null) {
                deviceEventCtrl.clear();
            }

            activity.onBackPressed();
        }
    }

}
