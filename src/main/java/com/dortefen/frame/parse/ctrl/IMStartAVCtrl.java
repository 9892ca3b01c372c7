/*
 * Handles a web action that starts an audio or video call through the Walle router. Each bean is
 * stored as pending: a logged-in user gets the call routed at once, otherwise login is requested
 * with code 144 and a receiver launches the pending bean after a successful login. Before each
 * route, a listener is registered on "im/hangup_action" and the page's hangup callback name is
 * saved in shared preferences. When a response arrives, the listener loads a script that calls
 * that stored function in the web view and then unregisters itself. onDestroy unregisters both
 * receivers.
 */
package com.dortefen.frame.parse.ctrl;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.im.client.entity.IMStartAVBean;
import com.dortefen.im.client.parser.StartAVParser;
import com.dortefen.walle.Request;
import com.dortefen.walle.Response;
import com.dortefen.walle.Walle;
import com.dortefen.walle.components.Receiver;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;

public class IMStartAVCtrl extends RegisteredActionCtrl {
    /**
     * Passed to login and to the receiver's filter, so login results carrying any other code are
     * ignored.
     */
    private static final int REQUEST_CODE = 144;

    /**
     * Preference key that carries the page's hangup callback name from call launch to hangup.
     */
    private static final String HANGUP_CALLBACK_KEY = "hangup_callback";

    /**
     * Built on the first action and kept until onDestroy, which unregisters it and clears the
     * field.
     */
    private LoginPreferenceUtils.Receiver loginReceiver;

    private Context mContext;
    private WubaWebView mWubaWebView;
    /**
     * The login receiver reads this field, not a captured parameter, so a login that completes
     * after a newer action launches the newer bean.
     */
    private IMStartAVBean mPendingBean;

    public IMStartAVCtrl(CommonWebDelegate delegate) {
        super(delegate);
        // The delegate's fragment's activity serves as the context for routing and for shared
        // preferences.
        this.mContext = delegate.getFragment().getActivity();
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView webview, WubaWebView.WebPageLoadCallback loadHelper) throws Exception {
        handleStartAV((IMStartAVBean)actionBean, webview, loadHelper);
    }

    @Override
    public Class getActionParserClass(String actionType) {
        return StartAVParser.class;
    }

    /**
     * The receiver is registered after the login-or-launch branch on every call, even when the
     * call was already launched because the user was logged in.
     */
    public void handleStartAV(final IMStartAVBean bean, WubaWebView webview, WubaWebView.WebPageLoadCallback loadHelper) throws Exception {
        mWubaWebView = webview;
        mPendingBean = bean;
        if (!LoginPreferenceUtils.isLogin()) {
            LoginPreferenceUtils.login(REQUEST_CODE);
        } else {
            launchAVCall(bean);
        }

        if (loginReceiver == null) {
            // Only a successful result with code 144 launches the call; a failed login does
            // nothing and leaves the receiver registered.
            loginReceiver = new LoginPreferenceUtils.Receiver(REQUEST_CODE) {
                @Override
                public void onLoginFinishReceived(int requestCode, boolean isSuccess, Intent data) {
                    if (requestCode == REQUEST_CODE) {
                        if (isSuccess) {
                            launchAVCall(mPendingBean);
                        }
                    }
                }
            };
        }
        LoginPreferenceUtils.registerReceiver(loginReceiver);
    }

    private void launchAVCall(IMStartAVBean bean) {
        // A null pending bean returns before any listener or preference is touched.
        if (bean == null) {
            return;
        }
        // Replaces any earlier hangup listener, so only the most recently launched call's hangup
        // reaches the page.
        startHangupListening();
        // apply() makes the new name visible to later reads right away, so buildHangupScript sees
        // it even before the disk write finishes.
        saveHangupCallback(mContext, bean.hangupCallback);
        // The four bean fields become query parameters on the "im/startAVActivity" route.
        Request request = Request.obtain()
                .setPath("im/startAVActivity")
                .addQuery("mediaType", bean.mediaType)
                .addQuery("targetUid", bean.targetUid)
                .addQuery("targetSource", bean.targetSource)
                .addQuery("logParameter", bean.logParameter);
        Walle.route(mContext, request);
    }

    @Override
    public void onDestroy() {
        if(loginReceiver != null){
            LoginPreferenceUtils.unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
        // Clearing the hangup receiver here means no script is loaded into the web view after
        // destruction.
        stopHangupListening();
        super.onDestroy();
    }

    private Receiver hangupReceiver;

    private void startHangupListening() {
        // After this call hangupReceiver is always null, so a new receiver is created and at most
        // one is registered at a time.
        stopHangupListening();
        if (hangupReceiver == null) {
            hangupReceiver = new Receiver() {
                @Override
                public void onReceive(Context context, Response response) {
                    if (response != null && response.getBoolean("hangup")) {
                        String script = buildHangupScript(context);
                        // The null check covers a web view that was never set.
                        if (!TextUtils.isEmpty(script) && mWubaWebView != null) {
                            mWubaWebView.loadDirect(script);
                        }
                    }
                    // Any response ends listening, hangup or not, so each launched call delivers
                    // at most one callback.
                    stopHangupListening();
                }
            };
            Request request = Request.obtain()
                    .setPath("im/hangup_action");
            Walle.register(request, hangupReceiver);
        }
    }

    private void stopHangupListening() {
        if (hangupReceiver != null) {
            Request request = Request.obtain()
                    .setPath("im/hangup_action");
            Walle.unregister(request, hangupReceiver);
            hangupReceiver = null;
        }
    }

    /**
     * Example: with "onHang" stored, the result is javascript:typeof(window.onHang) == "function"
     * && onHang(), so the call runs only if the page defines that function.
     */
    private String buildHangupScript(Context context) {
        String config = "wuba_shareParams";
        String key = HANGUP_CALLBACK_KEY;
        SharedPreferences sharedPreferences = context.getSharedPreferences(config, Context.MODE_PRIVATE);
        String hangupCallback = sharedPreferences.getString(key, "");
        return "javascript:typeof(window." + hangupCallback
                + ") == \"function\" && " + hangupCallback + "()";
    }

    /**
     * Writes the same preference file and key that buildHangupScript reads.
     */
    private void saveHangupCallback(Context context, String hangupCallback) {
        String config = "wuba_shareParams";
        String key = HANGUP_CALLBACK_KEY;
        SharedPreferences sharedPref = context.getSharedPreferences(config, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, hangupCallback).apply();
    }
}
