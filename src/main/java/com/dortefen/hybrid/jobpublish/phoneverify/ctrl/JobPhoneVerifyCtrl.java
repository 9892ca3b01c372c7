/*
 * Handles a phone-verification action from a hybrid web page. The action is parsed into a
 * CommonPhoneVerifyBean and a usage log entry is posted. A PhoneVerifyDialog is created on first
 * use from the host fragment's activity and is then shown with the bean. When the dialog reports a
 * PhoneResult, it goes back to the page through a javascript: URL that calls the callback named in
 * the most recently received bean.
 */
package com.dortefen.hybrid.jobpublish.phoneverify.ctrl;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dortefen.actionlog.builder.ActionLogBuilder;
import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.hybrid.beans.CommonPhoneVerifyBean;
import com.dortefen.hybrid.parse.PhoneVerifyParser;
import com.dortefen.hybrid.publish.phone.PhoneResult;

/**
 * @说明: 手机号验证处理类
 */

public class JobPhoneVerifyCtrl extends WebActionHandler {
    /**
     * Rewritten on every call, so the listener reads the callback of the newest request when a
     * result arrives.
     */
    private CommonPhoneVerifyBean latestBean;

    private PhoneVerifyDialog phoneVerifyDialog;

    public JobPhoneVerifyCtrl(HybridPageHost hostFragment) {
        super(hostFragment);
    }

    @Override
    public Class getActionParserClass(String action) {
        // The same parser is returned whatever action name is passed, which the cast in
        // dealActionInUIThread relies on.
        return PhoneVerifyParser.class;
    }

    @Override
    public void dealActionInUIThread(ActionBean action, final WubaWebView webView, WubaWebView.WebPageLoadCallback loadCallback) throws Exception {
        final CommonPhoneVerifyBean verifyBean = (CommonPhoneVerifyBean) action;
        handleAction(verifyBean, webView, loadCallback);
    }

    public void handleAction(final CommonPhoneVerifyBean verifyBean, final WubaWebView webView, WubaWebView.WebPageLoadCallback loadCallback) throws Exception {
        latestBean = verifyBean; // the listener below is built once, on the first call
        ActionLogBuilder.create()
                .setPageType("tz_main")
                .setActionType("tz_track")
                .setActionEventType("tz_action_use_info")
                .setCommonParamsTag("")
                .setCustomParams("tz_action_name", "JobPhoneVerifyCtrl")
                .post();
        if (phoneVerifyDialog == null) {
            Fragment fragment = fragment();
            FragmentActivity context = null;
            if (fragment != null) {
                context = fragment.getActivity();
            }
            // With no attached activity nothing is shown and the dialog stays null, so a later
            // call tries to create it again.
            if (context == null) {
                return;
            }
            phoneVerifyDialog = new PhoneVerifyDialog(context);    //初始化
            phoneVerifyDialog.setResultListener(new PhoneVerifyDialog.OnResultListener() {
                @Override
                public void onResult(PhoneResult result) {
                    // Each of the four values is wrapped in single quotes. A callback named cb,
                    // state 1, phone 13812345678 and an empty code and id give
                    // javascript:cb('1','13812345678','','').
                    String code = String.format("javascript:%s('%s','%s','%s','%s')", latestBean.getCallback(), result.getState(), result.getPhoneNum(), result.getVerifyCode(), result.getResponseId());
                    webView.loadDirect(code);
                }
            });
        }
        phoneVerifyDialog.showDialog(verifyBean);
    }

}
