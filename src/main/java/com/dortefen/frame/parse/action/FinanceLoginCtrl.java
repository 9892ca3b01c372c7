/*
 * Starts a login or unbind flow at the page's request and reports the outcome back to the page.
 * handleFinanceLogin stores the bean, creates a one-shot login receiver if none exists, registers
 * it and starts the flow with request code 261. When the result arrives, the receiver runs the
 * stored bean's success or go-back callback in the web view, then unregisters itself and clears
 * the field, so the next action builds a fresh one. The bean's default value is saved as the
 * finance phone on every call.
 */
package com.dortefen.frame.parse.action;

import android.content.Intent;
import android.text.TextUtils;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.WubaWebView.WebPageLoadCallback;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.frame.message.MessageBaseFragment;
import com.dortefen.frame.parse.beans.FinanceLoginBean;
import com.dortefen.frame.parse.parses.FinanceLoginParser;
import com.dortefen.walle.ext.login.LoginApi;

/**
 * 
 * @description 金融投资登陆回调的ctrl
 * 
 */
public class FinanceLoginCtrl extends ActionDealer {

    private MessageBaseFragment messageFragment;
    /**
     * The most recent bean. The receiver reads it only when the result arrives, so a newer action
     * changes which callbacks run.
     */
    private FinanceLoginBean financeLogin;
    private LoginApi.LoginReceiver activityResultListener;
    /**
     * Request codes the receiver listens for; they must match the code passed to startAuthWithCode
     * and startWxUnbind.
     */
    private int[] requestCodes = { 261 };

    public FinanceLoginCtrl(MessageBaseFragment messageFragment) {
        this.messageFragment = messageFragment;
    }

    @Override
    public void dealActionInUIThread(ActionBean action, WubaWebView webView, WebPageLoadCallback callback) throws Exception {
        this.handleFinanceLogin((FinanceLoginBean) action, webView, callback);
    }

    public void handleFinanceLogin(final FinanceLoginBean bean, final WubaWebView webView, WebPageLoadCallback callback) throws Exception {
        financeLogin = bean;
        // With a null type, no receiver is registered and no flow is started, but the phone below
        // is still saved.
        if (this.financeLogin.getType() != null) {
            String type = this.financeLogin.getType();
            // A pending receiver is reused, so repeated actions before a result do not create a
            // second one.
            if (null == activityResultListener) {
                activityResultListener = new LoginApi.LoginReceiver(requestCodes) {
                    @Override
                    public void onLoginResult(int requestCode, boolean Success, Intent data) {
                        super.onLoginResult(requestCode, Success, data);
                        try {
                            if (messageFragment != null && messageFragment.getActivity() != null) {
                                // If the host activity is finishing, no script is run, but the
                                // finally block still unregisters the receiver.
                                if (messageFragment.getActivity().isFinishing()) {
                                    return;
                                }
                                if (Success) {
                                    if (financeLogin.getCallback() != null) {
                                        // Success passes the string '0' to the callback, e.g.
                                        // cb('0').
                                        webView.loadDirect("javascript:" + financeLogin.getCallback() + "('" + "0" + "')");
                                    } else {
                                        webView.loadDirect("javascript:"
                                                + ""
                                                + "('0')");
                                    }
                                } else {
                                    // Failure runs the go-back callback with an empty string
                                    // argument, e.g. back('').
                                    if (financeLogin.getGoBackCb() != null)
                                        webView.loadDirect("javascript:" + financeLogin.getGoBackCb() + "('')");
                                    else
                                        webView.loadDirect("javascript:"
                                                + ""
                                                + "('')");
                                }
                            }

                        } finally {
                            // Unregistering in finally makes the receiver fire once per flow, even
                            // if running the script throws.
                            LoginApi.unregisterReceiver(activityResultListener);
                            activityResultListener = null;
                        }
                    }

                    @Override
                    public void onRequestHit(int requestCode, Intent data) {
                    }
                };
            }
            LoginApi.registerReceiver(activityResultListener);
            // Types other than login and register still register the receiver but start no flow.
            if (type.equals("login")) {
                LoginApi.startAuthWithCode(261);
            } else if (type.equals("register")) {
                LoginApi.startWxUnbind(261);
            }
        }
        // A null or empty default value stores an empty string, overwriting any phone saved
        // earlier.
        if (!TextUtils.isEmpty(financeLogin.getDefVal())) {
            PublicPreferencesUtils.saveFinancePhone(financeLogin.getDefVal());
        } else {
            PublicPreferencesUtils.saveFinancePhone("");
        }
    }

    /**
     * Only unregisters a receiver that is still waiting; the fragment is dropped in either case.
     */
    public void destroy() {
        if (activityResultListener != null) {
            LoginApi.unregisterReceiver(activityResultListener);
        }
        messageFragment = null;
    }

    @Override

    public Class getActionParserClass(String actionType) {
        return FinanceLoginParser.class;
    }
}
