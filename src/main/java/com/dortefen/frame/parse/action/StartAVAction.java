/*
 * Starts an audio or video call from a web page and passes the hang-up event back to the page.
 * startAV stores the bean and web view, then either starts a login with code 144 or launches the
 * call at once. A login receiver then launches the stored bean after a successful login. launchAV
 * saves the page's hang-up callback name in shared preferences, registers a one-shot hang-up
 * listener and routes to the call screen. onDestroy removes both listeners.
 */
package com.dortefen.frame.parse.action;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.im.client.entity.IMStartAVBean;
import com.dortefen.im.client.parser.StartAVParser;
import com.dortefen.walle.Request;
import com.dortefen.walle.Response;
import com.dortefen.walle.WalleRouter;
import com.dortefen.walle.components.ResponseListener;
import com.dortefen.walle.ext.login.LoginApi;

public class StartAVAction extends WebActionHandler {

    private Context mContext;
    private WubaWebView mWubaWebView;
    /**
     * This must be the same for startTradelineLogin and the receiver, because the receiver filters
     * results by it.
     */
    private final static int REQUEST_CODE = 144;
    private final static String HANGUP_CALLBACK_KEY = "hangup_callback";

    private LoginApi.LoginReceiver loginListener;
    private ResponseListener hangupReceiver;
    /**
     * The receiver reads this field rather than its own argument, so a login always launches the
     * bean from the latest startAV call.
     */
    private IMStartAVBean mPendingBean;


    public StartAVAction(HybridPageHost pageHost) {
        super(pageHost);
        mContext = pageHost.getFragment().getActivity();
    }

    @Override
    public Class getActionParserClass(String scheme) {
        return StartAVParser.class;
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
        startAV((IMStartAVBean) actionBean, webView, callback);
    }

    public void startAV(final IMStartAVBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
        mWubaWebView = webView;
        mPendingBean = bean;
        if (!LoginApi.isLogin()) {
            LoginApi.startTradelineLogin(REQUEST_CODE);
        } else {
            launchAV(bean);
        }
        // The receiver is built once and kept, and it is registered on every call whether or not a
        // login was started.
        if (loginListener == null) {
            loginListener = new LoginApi.LoginReceiver(REQUEST_CODE) {
                @Override
                public void onLoginResult(int requestCode, boolean successful, Intent data) {
                    if (requestCode == REQUEST_CODE && successful) {
                        launchAV(mPendingBean);
                    }
                }
            };
        }
        LoginApi.registerReceiver(loginListener);
    }

    private void launchAV(IMStartAVBean bean) {
        if (bean == null) {
            return;
        }
        // Registering before routing makes sure the listener exists before the call screen can
        // send a hang-up.
        registerHangupListener();
        saveHangupCallback(mContext, bean.hangupCallback);
        WalleRouter.route(mContext,
                Request.obtain()
                    .setPath("im/startAVActivity")
                    .addQuery("mediaType", bean.mediaType)
                    .addQuery("targetUid", bean.targetUid)
                    .addQuery("targetSource", bean.targetSource)
                    .addQuery("logParameter", bean.logParameter));
    }

    @Override
    public void onDestroy() {
        if (loginListener != null) {
            LoginApi.unregisterReceiver(loginListener);
            loginListener = null;
        }
        unregisterHangupListener();
        super.onDestroy();
    }

    private void registerHangupListener() {
        // Any earlier listener is removed first, so only one is registered at a time.
        unregisterHangupListener();
        if (hangupReceiver == null) {
            hangupReceiver = new ResponseListener() {
                @Override
                public void onResponse(Context context, Response response) {
                    if (response != null) {
                        boolean isHangup = response.getBoolean("hangup");
                        if (isHangup) {
                            String callbackUrl = getHangupCallback(context);
                            if (!TextUtils.isEmpty(callbackUrl) && mWubaWebView != null) {
                                mWubaWebView.loadDirect(callbackUrl);
                            }
                        }
                    }
                    // The listener removes itself after any response, hang-up or not, so it fires
                    // at most once per launch.
                    unregisterHangupListener();
                }
            };
            WalleRouter.register(
                    Request.obtain().setPath("im/hangup_action"),
                    hangupReceiver
            );
        }
    }

    private void unregisterHangupListener() {
        if (hangupReceiver != null) {
            WalleRouter.unregister(
                    Request.obtain().setPath("im/hangup_action"),
                    hangupReceiver
            );
            hangupReceiver = null;
        }
    }

    private String getHangupCallback(Context context) {
        String callback = context.getSharedPreferences("wuba_shareParams", Context.MODE_PRIVATE).getString(HANGUP_CALLBACK_KEY, "");
        // For example, a stored name onHang gives javascript:typeof(window.onHang) == "function"
        // && onHang(). The page function is called only if it exists.
        return "javascript:typeof(window." + callback + ") == \"function\" && " + callback + "()";
    }

    /**
     * The name is kept in shared preferences rather than a field, and it is read back from the
     * context that the response supplies.
     */
    private void saveHangupCallback(Context context, String callback) {
        context.getSharedPreferences("wuba_shareParams", Context.MODE_PRIVATE)
                .edit()
                .putString(HANGUP_CALLBACK_KEY, callback)
                .apply();
    }
}
