/*
 * Starts a recharge from a page request. It checks the login, stamps the user id and sign onto the
 * order, configures the shared payment SDK and opens the SDK's recharge screen. The SDK's result
 * callback then reports success or failure back to the page.
 */
package com.dortefen.frame.parse.action;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.parse.beans.RechargeBean;
import com.dortefen.frame.parse.parses.RechargeParser;
import com.dortefen.walle.ext.login.LoginApi;
import com.telnetor.sdk.api.Pay58;
import com.telnetor.sdk.base.api.Pay58ResultCallback;
import com.telnetor.sdk.base.common.PayResult;

/**
 * 协议"get_recharge"：充值。打开支付SDK的充值页，支付结果回调给页面(true/false)
 */
public class RechargeAction extends WebActionHandler {

    private final Activity mContext;

    public RechargeAction(Fragment fragment) {
        super(null);
        mContext = fragment.getActivity();
    }

    public RechargeAction(HybridPageHost pageHost) {
        super(pageHost);
        mContext = pageHost.getFragment().getActivity();
    }

    @Override
    public Class getActionParserClass(String action) {
        return RechargeParser.class;
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, final WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
        final RechargeBean bean = (RechargeBean) actionBean;
        String userId = LoginApi.getUserId();
        if (TextUtils.isEmpty(userId)) {
            // Without a login only a toast is shown, and the page's callback is never called.
            Toast.makeText(mContext, "您还没有登录，请先登录!", Toast.LENGTH_LONG).show();
            return;
        }
        // buyAccountId and sign are written into bean.order before recharge reads it.
        bean.order.setParameter("buyAccountId", userId);
        bean.order.setParameter("sign", bean.getSign());
        String payType = bean.getPayType();
        // Each channel is enabled when payType is empty or contains that channel's key, so a
        // payType naming one channel disables the other. These flags live on the SDK singleton,
        // which is why they are set again on every call.
        Pay58.getInstance().setPayEnable("wechat", TextUtils.isEmpty(payType) || payType.contains("wechat"));
        Pay58.getInstance().setPayEnable("alipay", TextUtils.isEmpty(payType) || payType.contains("alipay"));
        // The balance type is chosen by isNewApi and, like the flags, is set again on each call.
        Pay58.getInstance().setBalanceType(bean.isNewApi() ? "200" : "100");
        Pay58.getInstance().recharge(mContext, bean.order, new Pay58ResultCallback() {
            @Override
            public void pay58ResultCallback(PayResult result) {
                if (!TextUtils.isEmpty(bean.callback)) {
                    // For example, a successful payment with a callback named cb loads
                    // javascript:cb(true); any other result gives cb(false).
                    webView.loadDirect("javascript:" + bean.callback + "(" + (result.result == PayResult.SUCCESS) + ")");
                }
            }
        });
    }
}
