/*
 * Closes the host activity when the web page asks to go back. If ActivityCheckUtils.shouldGoHome
 * says the activity should not simply be popped, it first starts the home activity and then
 * applies a slide transition after finishing. Otherwise it only finishes the activity.
 */
package com.dortefen.frame.parse.action;

import android.app.Activity;

import com.dortefen.R;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.parse.beans.GoBackBean;
import com.dortefen.frame.parse.parses.GoBackParser;
import com.dortefen.utils.ActivityCheckUtils;
import com.dortefen.utils.ActivityUtils;

public class GoBackAction extends ActionDealer {

    private Activity mActivity;

    public GoBackAction(Activity activity) {
        mActivity = activity;
    }

    @Override
    public Class getActionParserClass(String scheme) {
        return GoBackParser.class;
    }

    public void goBack(GoBackBean goBackBean, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
        // A null bean means the parse produced nothing, so the activity is left open.
        if (goBackBean == null)
            return;

        if (ActivityCheckUtils.shouldGoHome(mActivity)) {
            // Home is started before finish so that there is a screen to return to. The left and
            // right slide animations make the move look like a backward step.
            ActivityUtils.startHomeActivity(mActivity);
            mActivity.finish();
            ActivityUtils.acitvityTransition(mActivity, R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            mActivity.finish();
        }
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
        goBack((GoBackBean) actionBean, webView, callback);
    }
}
