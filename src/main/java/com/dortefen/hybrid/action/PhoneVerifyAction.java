/*
 * Shows a phone verification dialog for a web page and returns the state, phone number, code and
 * response id to the page's JavaScript callback. verifyPhone needs the fragment's activity. On the
 * first call it creates one PhoneVerifyDialog and attaches a listener, and each call shows the
 * dialog with the new bean. The listener reads latestBean when a result arrives, so the answer
 * goes to the callback named by the most recent request.
 */
package com.dortefen.hybrid.action;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.hybrid.beans.CommonPhoneVerifyBean;
import com.dortefen.hybrid.parse.PhoneVerifyParser;
import com.dortefen.hybrid.publish.phone.PhoneResult;
import com.dortefen.hybrid.publish.phone.PhoneVerifyDialog;

/**
 * <p/>
 * 获取手机验证码
 */

public class PhoneVerifyAction extends WebActionHandler {
    private CommonPhoneVerifyBean latestBean;

    private PhoneVerifyDialog mController;

    public PhoneVerifyAction(HybridPageHost delegate) {
        super(delegate);
    }

    @SuppressWarnings("rawtypes")
    public Class getActionParserClass(String actionType) {
        return PhoneVerifyParser.class;
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        CommonPhoneVerifyBean verifyBean = (CommonPhoneVerifyBean) actionBean;
        verifyPhone(verifyBean, wubaWebView, webPageLoadCallback);
    }

    public void verifyPhone(final CommonPhoneVerifyBean bean, final WubaWebView webView,
                            final WubaWebView.WebPageLoadCallback callback) throws Exception {
        latestBean = bean; // the listener below is built once, on the first call
        Fragment fragment = fragment();
        FragmentActivity activity = fragment == null ? null : fragment.getActivity();
        // Without an attached activity nothing is shown and the page gets no reply, although
        // latestBean has already been replaced.
        if (activity == null) {
            return;
        }

        if (mController == null) {
            mController = new PhoneVerifyDialog(activity);
            mController.setResultListener(new PhoneVerifyDialog.ResultListener() {
                @Override
                public void onResult(PhoneResult phoneResult) {
                    // Each of the four values is wrapped in single quotes, so with callback cb
                    // this loads javascript:cb('state','phone','code','id') filled with the
                    // result's values.
                    String jsString = String.format("javascript:%s('%s','%s','%s','%s')", latestBean.getCallback(),
                            phoneResult.getState(), phoneResult.getPhoneNum(), phoneResult.getVerifyCode(), phoneResult.getResponseId());

                    webView.loadDirect(jsString);
                }
            });
        }
        mController.showVerify(bean);
    }
}
