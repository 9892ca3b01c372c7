/*
 * Runs a payment requested by a web page through the Pay58 SDK and reports the result to the page.
 * handlePay stores the parsed order bean and WebView in fields and requires a logged-in user id.
 * prepareAndPay then takes the sign from the bean and calls startPay, which adds the sign, cookie
 * and payment-type settings to the order and picks the SDK entry point from the chosen pay type.
 * The SDK answers through the callback field, which routes to onPaySuccess or onPayFailure; both
 * read the stored bean and WebView, so they act on the most recent handlePay call.
 */
package com.dortefen.town.supportor.hybrid.ctrls;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.telnetor.sdk.api.Pay58;
import com.telnetor.sdk.base.api.Pay58ResultCallback;
import com.telnetor.sdk.base.common.PayResult;
import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.frame.parse.beans.PageJumpBean;
import com.dortefen.town.login.model.UserSession;
import com.dortefen.town.supportor.hybrid.beans.PublishPay58Bean;
import com.dortefen.town.supportor.hybrid.parser.PublishPay58Parser;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.walle.ext.login.LoginApi;

public class Pay58Ctrl extends WebActionHandler {
    /**
     * Set by each handlePay call and read by the payment callbacks; null until the first call.
     */
    private PublishPay58Bean orderBean;
    /**
     * The hosting fragment's activity, taken once at construction; startPay casts it to Activity
     * for the SDK.
     */
    private Context mContext;
    private String sign;
    private WubaWebView webView;

    public Pay58Ctrl(Fragment fragment) {
        // This constructor passes no host to the base class; only mContext is taken from the given
        // fragment.
        super(null);
        mContext = fragment.getActivity();
    }

    public Pay58Ctrl(HybridPageHost fragment) {
        super(fragment);
        mContext = fragment.getFragment().getActivity();
    }

    @Override
    public Class getActionParserClass(String action) {
        return PublishPay58Parser.class;
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView webView, WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        PublishPay58Bean bean = (PublishPay58Bean) actionBean;
        handlePay(bean, webView, webPageLoadCallback);
    }

    public void handlePay(PublishPay58Bean actionBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        this.orderBean = actionBean;
        this.webView = wubaWebView;
        LOGGER.d("Pay58Ctrl", "dealActionInUIThread");
        String userId = LoginApi.getUserId();//登录获取UserId
        LOGGER.d("Pay58Ctrl", "userId=" + userId);
        // Without a user id the user only sees a login prompt; the page's callback is not called.
        if (TextUtils.isEmpty(userId)) {
            Toast.makeText(mContext, "您还没有登录，请先登录!", Toast.LENGTH_LONG).show();
        } else {//登录成功后直接开始支付
            // The logged-in user id is written into the order as buyAccountId before prepareAndPay
            // adds the remaining parameters.
            this.orderBean.getOrder().setParameter("buyAccountId", userId);
            prepareAndPay(orderBean);
        }
    }

    private Pay58ResultCallback callback = new Pay58ResultCallback() {
        @Override
        public void pay58ResultCallback(PayResult result) {
            LOGGER.d("PAYSDK", "result.result=" + result.result);
            LOGGER.d("PAYSDK", "result.message=" + result.message);
            // A result code of 0 counts as success; any other code is handled as a failure.
            if (result.result == 0) {
                onPaySuccess();
            } else {
                onPayFailure();
            }

        }
    };

    private void startPay() {
        /**
         * {@link PublishPay58Bean.getSign()}支付的签名字段
         * 如果签名为空，那么支付一定是不成功的，返回支付失败~
         */
        if (TextUtils.isEmpty(sign)) {
            onPayFailure();
        }
        orderBean.getOrder().setParameter("sign", sign);
        LOGGER.d("PAYSDK", "sign = " + sign);

        orderBean.getOrder().setParameter("cookie", getCookie());

        /**
         * 根据payType中的类型，来确定页面支持的支付类型
         */
        String payType = orderBean.getPayType();
        LOGGER.d("Pay58Ctrl", "payType=" + payType);
        // payType is matched by substring, so "wechat,alipay" passes the first two checks and
        // disables only the SDK's "cash" method, which the "balance" entry maps to. An empty
        // payType skips all three checks.
        if (!TextUtils.isEmpty(payType)) {
            if (!payType.contains("wechat")) {
                Pay58.getInstance().setPayEnable("wechat", false);
            }
            if (!payType.contains("alipay")) {
                Pay58.getInstance().setPayEnable("alipay", false);
            }
            if (!payType.contains("balance")) {
                Pay58.getInstance().setPayEnable("cash", false);
            }
        }

        LOGGER.d("PAYSDK", "morder = " + orderBean.getOrderParams(mContext));

        Pay58.getInstance().setPayEnable("cash", false);
        Pay58.getInstance().setAccountInformationAvailable(false);
        // The balance type sent to the SDK is chosen from the bean's isNewApi flag.
        Pay58.getInstance().setBalanceType(orderBean.isNewApi() ? "200" : "100");
        /**
         * 这里根据支持的支付SDK进行支付
         */
        if (TextUtils.isEmpty(orderBean.getChosenPayType())) {
            Pay58.getInstance().pay58((Activity) mContext, orderBean.getOrder(), callback);
        } else if ("wechat".equalsIgnoreCase(orderBean.getChosenPayType())) {
            Pay58.getInstance().pay58Wechat((Activity) mContext, orderBean.getOrder(), callback);
        } else if ("alipay".equalsIgnoreCase(orderBean.getChosenPayType())) {
            Pay58.getInstance().pay58Ali((Activity) mContext, orderBean.getOrder(), callback);
        } else {
            //当支付类型不存在任何支持的类型时，默认页面的支付流程有问题，给整体支付都提示失败~
            Toast.makeText(mContext, "不支持的类型：" + orderBean.getChosenPayType(), Toast.LENGTH_LONG).show();
            onPayFailure();
        }

    }

    /**
     * 读取签名，签名不为空时开始支付
     */
    private void prepareAndPay(PublishPay58Bean publishPay58Bean) {
        if (orderBean == null) {
            return;
        }
        sign = publishPay58Bean.getSign();
        if (TextUtils.isEmpty(sign)) {
            LOGGER.d("Pay58Ctrl", "业务线sign为空，请求无线server");
            return;
        }
        startPay();
    }


    private String getCookie() {
        // Concatenating with "" passes a null ticket on as the string "null" rather than as null.
        return "" + UserSession.getInstance().getTicket();
    }


    public void onPaySuccess() {
        LOGGER.d("Pay58Ctrl", "paySuccess");

        // Set when the user is sent to a page or the web page is told; only when neither happens
        // is a plain success toast shown.
        boolean hasStartActivity = false;

        // A returnUrl on the order opens a new link page titled as a payment success.
        String retUrl = orderBean.getOrder().getParameter("returnUrl");
        String callback = orderBean.getCallback();
        if (!TextUtils.isEmpty(retUrl)) {
            PageJumpBean dealNewPageParams = new PageJumpBean();
            dealNewPageParams.setPageType("link");
            dealNewPageParams.setTitle("支付成功");
            dealNewPageParams.setUrl(retUrl);
            ActivityUtils.jumpNewPage(mContext, dealNewPageParams);
            hasStartActivity = true;
        }
        LOGGER.d("Pay58Ctrl", "callback" + callback);
        if (!TextUtils.isEmpty(callback) && webView != null) {
            LOGGER.d("Pay58Ctrl", "执行回调" + callback);
            webView.loadDirect("javascript:" + callback + "(true)");
            hasStartActivity = true;
        }

        if (!hasStartActivity) {
            Toast.makeText(mContext, "支付成功！", Toast.LENGTH_LONG).show();
        }
    }

    private void onPayFailure() {
        // Falls back to a toast when there is no bean, callback name or WebView to report to;
        // otherwise the page's callback receives false.
        if (orderBean == null || TextUtils.isEmpty(orderBean.getCallback()) || webView == null) {
            Toast.makeText(mContext, "支付失败，请重试！", Toast.LENGTH_LONG).show();
        } else {
            webView.loadDirect("javascript:" + orderBean.getCallback() + "(false)");
        }
    }

}
