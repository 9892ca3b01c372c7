package com.dortefen.frame.parse.action;

import android.content.Intent;
import android.text.TextUtils;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.message.MessageBaseFragment;
import com.dortefen.frame.parse.beans.LoginBean;
import com.dortefen.frame.parse.beans.PageJumpBean;
import com.dortefen.frame.parse.parses.LoginParser;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.walle.ext.login.LoginApi;

/**
 * Starts a login for a web page and acts on the result. login builds one LoginReceiver for request
 * code 10 if none exists, registers it, and starts the login with the same code. On a result, the
 * receiver may reload the web view, open a follow-up page and finish the host activity. It then
 * unregisters itself and clears the field, so the next login call builds a fresh receiver. destroy
 * unregisters any pending receiver and drops the fragment.
 */
public class LoginAction extends ActionDealer {

    private MessageBaseFragment messageFragment;

    private LoginApi.LoginReceiver loginListener;
    /**
     * These are the request codes the receiver answers to; they must match the 10 passed to
     * startTradelineLogin.
     */
    private int[] requestCodes = new int[]{10};

    public LoginAction(MessageBaseFragment messageFragment) {
        this.messageFragment = messageFragment;
    }

    @Override
    public Class getActionParserClass(String scheme) {
        return LoginParser.class;
    }

    public void login(final LoginBean loginBean, final WubaWebView webView, final WubaWebView.WebPageLoadCallback callback) throws Exception {
        // While a login is still pending, the existing receiver is reused. It keeps the bean and
        // web view of the call that created it.
        if (null == loginListener) {
            loginListener = new LoginApi.LoginReceiver(requestCodes) {
                @Override
                public void onRequestHit(int requestCode, Intent data) {

                }

                @Override
                public void onLoginResult(int requestCode, boolean successful, Intent data) {
                    super.onLoginResult(requestCode, successful, data);

                    try {
                        // When the fragment is gone or its activity is finishing, nothing is done.
                        // The finally block still unregisters the receiver.
                        if (messageFragment == null || messageFragment.getActivity() == null || messageFragment.getActivity().isFinishing()) {
                            return;
                        }

                        if (!successful) {
                            LoginApi.unregisterReceiver(loginListener);
                            loginListener = null;
                            return;
                        }

                        if (loginBean != null) {
                            // Reload and jump come before finish, so the new page is started from
                            // an activity that is still alive.
                            if (loginBean.isReload()) {
                                webView.reloadWithLoading(true);
                            }
                            // The follow-up page opens only when both url and pageType are set;
                            // the title may be empty.
                            if (successful && !TextUtils.isEmpty(loginBean.getUrl()) && !TextUtils.isEmpty(loginBean.getPageType())) {
                                PageJumpBean pageJumpBean = new PageJumpBean();
                                pageJumpBean.setPageType(loginBean.getPageType());
                                pageJumpBean.setTitle(loginBean.getTitle());
                                pageJumpBean.setUrl(loginBean.getUrl());
                                ActivityUtils.jumpNewPage(messageFragment.getActivity(), pageJumpBean);
                            }
                            if (loginBean.isFinish()) {
                                messageFragment.getActivity().finish();
                            }
                        }
                    } finally {
                        // This runs on every path, including early returns and exceptions, so each
                        // receiver handles at most one result.
                        LoginApi.unregisterReceiver(loginListener);
                        loginListener = null;
                    }

                }
            };
        }
        LoginApi.registerReceiver(loginListener);
        LoginApi.startTradelineLogin(10);
    }

    public void destroy() {
        if (loginListener != null) {
            LoginApi.unregisterReceiver(loginListener);
        }
        messageFragment = null;
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
        login((LoginBean) actionBean, webView, callback);
    }
}
