/*
 * Takes a payment request from a web page, makes sure it has a signature, and then shows a dialog
 * saying that in-app payment is not supported. pay stores the bean and the web view in fields,
 * requires a logged-in user and adds that user's id to the order. checkSignAndPay either uses the
 * bean's own sign or posts the order params to the signature endpoint, and both routes end in
 * onSignReady. The result callback and the success and failure handlers report back through the
 * page's JavaScript callback, a new page or a toast, and they read the stored bean and web view.
 */
package com.dortefen.frame.parse.action;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.telnetor.sdk.base.api.Pay58ResultCallback;
import com.telnetor.sdk.base.common.PayResult;
import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.frame.parse.beans.PageJumpBean;
import com.dortefen.frame.parse.beans.PublishPayBean;
import com.dortefen.frame.parse.parses.PublishPayParser;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.walle.ext.login.LoginApi;
import com.dortefen.wmda.autobury.WmdaAgent;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;
import org.json.JSONObject;

public class PayAction extends WebActionHandler {

    /**
     * Signature endpoint, built once from the common host setting.
     */
    private static final String signatureUrl = UrlUtils.newUrl(
            WubaSettingCommon.HOST, "/api/windex/getsignature");

    /**
     * Created lazily on the first request and then reused, so later requests share the stored
     * cookies.
     */
    private PersistentCookieStore cookieStore = null;

    private Context mContext;

    private PublishPayBean payBean;

    private WubaWebView webView;

    /**
     * Holds either the bean's own signature or one made from the server reply by
     * StringUtils.getLoginStr.
     */
    private String sign;

    /**
     * Maps result code 0 to onPaySuccess and any other code to onPayFailed.
     */
    private Pay58ResultCallback callback = new Pay58ResultCallback() {
        @Override
        public void pay58ResultCallback(PayResult result) {
            LOGGER.d("PAYSDK", "result.result=" + result.result);
            LOGGER.d("PAYSDK", "result.message=" + result.message);
            if (result.result == 0) {
                onPaySuccess();
            } else {
                onPayFailed();
            }
        }
    };

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView webView, WubaWebView.WebPageLoadCallback pageLoadCallback) throws Exception {
        pay((PublishPayBean)actionBean,webView,pageLoadCallback);
    }

    public PayAction(Fragment fragment) {
        // No page host is passed on; the context is the fragment's activity, which is null if the
        // fragment is not attached.
        super(null);
        mContext = fragment.getActivity();
    }

    public PayAction(final HybridPageHost pageHost) {
        super(pageHost);
        mContext = pageHost.getFragment().getActivity();
    }

    @Override
    public Class getActionParserClass(String s) {
        return PublishPayParser.class;
    }

    public void pay(final PublishPayBean actionBean,WubaWebView webView,WubaWebView.WebPageLoadCallback pageLoadCallback) throws Exception {
        this.payBean = actionBean;
        this.webView = webView;
        LOGGER.d("PayCtrl", "dealActionInUIThread");
        String userId = LoginApi.getUserId();
        LOGGER.d("PayCtrl", "userId=" + userId);
        // Without a logged-in user the order is left untouched and no request is sent.
        if (TextUtils.isEmpty(userId)) {
            Toast.makeText(mContext, "您还没有登录，请先登录!",
                    Toast.LENGTH_LONG).show();
            return;
        }
        // The user id is written into the order as buyAccountId before the signature step.
        payBean.getOrder().setParameter("buyAccountId", userId);
        checkSignAndPay(actionBean);
    }

    private void onSignReady() {
        showUnsupportedDialog();
    }

    private void checkSignAndPay(PublishPayBean payBean) {
        // The guard checks the stored field, while the signature is read from the argument; pay
        // passes the same bean, so the two agree.
        if (this.payBean == null) {
            return;
        }

        sign = payBean.getSign();
        if (TextUtils.isEmpty(sign)){
            LOGGER.d("PayCtrl", "业务线sign为空，请求无线server");
            requestSign();
        } else {
            onSignReady();
        }
    }

    private String getTransactionId() {
        // Concatenating with an empty string turns a null user id into the text "null".
        return "" + LoginApi.getUserId();
    }

    public void onPaySuccess() {
        LOGGER.d("PayCtrl", "paySuccess");
        boolean isCallBack = false;
        // A returnUrl order parameter opens a new link page, and a callback name is called in the
        // page with true; the toast appears only when neither of these happened.
        String returnUrl = payBean.getOrder().getParameter("returnUrl");
        String callback = payBean.getCallback();
        if (!TextUtils.isEmpty(returnUrl)) {
            isCallBack = true;
            PageJumpBean pageJumpBean = new PageJumpBean();
            pageJumpBean.setPageType("link");
            pageJumpBean.setTitle("支付成功");
            pageJumpBean.setUrl(returnUrl);
            ActivityUtils.jumpNewPage(mContext, pageJumpBean);
        }
        LOGGER.d("PayCtrl", "callback" + callback);
        if (!TextUtils.isEmpty(callback) && webView != null) {
            LOGGER.d("PayCtrl", "执行回调" + callback);
            isCallBack = true;
            webView.loadDirect("javascript:" + callback + "(true)");
        }
        if (!isCallBack) {
            Toast.makeText(mContext, "支付成功！", Toast.LENGTH_LONG)
                    .show();
        }
    }

    private void onPayFailed() {
        // Failure prefers the page's callback with false; without a bean, a callback name or a web
        // view, it falls back to a toast.
        if (payBean != null && !TextUtils.isEmpty(payBean.getCallback()) && webView != null) {
            webView.loadDirect("javascript:" + payBean.getCallback() + "(false)");
        } else {
            Toast.makeText(mContext, "支付失败，请重试！", Toast.LENGTH_LONG)
                    .show();
        }
    }

    private void requestSign() {
        postPayRequest(signatureUrl, payBean.getOrderParams(mContext),
                responseHandler);
    }

    private void postPayRequest(String url, final RequestParams params,
                                  final ResponseHandlerInterface responseHandler) {
        if (cookieStore == null) {
            cookieStore = new PersistentCookieStore(mContext);
        }
        httpClient.setCookieStore(cookieStore);
        httpClient.post(url, params, responseHandler);
    }

    /**
     * Subclass whose newAsyncHttpRequest returns the parent's request unchanged.
     */
    private AsyncHttpClient httpClient = new AsyncHttpClient() {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
            AsyncHttpRequest request = super.newAsyncHttpRequest(client, httpContext, uriRequest, contentType, responseHandler, context);
            return request;
        }
    };

    private AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
            // The body is decoded with the platform default charset and must be a JSON object with
            // a string "retcode".
            String body = new String(binaryData);
            try {
                JSONObject json = new JSONObject(body);
                String requestCode = json.getString("retcode");

                // Only retcode "1" continues to onSignReady; other codes end silently, and a
                // missing key or bad JSON is caught and logged.
                if (requestCode.equals("1")) {
                    String signresult = json.getString("sign");
                    sign = StringUtils.getLoginStr(signresult);
                    LOGGER.d("PayCtrl", "请求无线server成功");
                    onSignReady();
                }
            } catch (Exception e) {
                LOGGER.d("PayCtrl", "请求无线server失败 e= " + e);
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
            // A network or HTTP failure shows the status code in a toast, and the payment flow
            // goes no further.
            ToastUtils.showToast(mContext, "网络请求错误！\n错误码：" + statusCode);
        }
    };

    private void showUnsupportedDialog() {
        // The dialog has only an acknowledge button, so the flow ends here whichever way the
        // signature was obtained.
        AlertDialog dialog = new AlertDialog.Builder(mContext, 2131886482).
                setMessage("暂不支持，请去示例网网页版支付").setPositiveButton("好的", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WmdaAgent.onDialogClick(dialog, which);
                dialog.dismiss();
            }
        }).create();
        dialog.show();
    }
}
