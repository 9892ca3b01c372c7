/*
 * Lets a web page unbind the user's WeChat account after a native confirmation dialog, reporting
 * the outcome through the page's JavaScript callback. unbind prepares and registers a login
 * receiver, then for the WEIXIN type checks login and binding state before showing the dialog;
 * other types start nothing. Early exits answer the page directly with a status code. A confirmed
 * unbind starts the login module's check, and the receiver relays its result as 0 or 1 and then
 * unregisters itself. onDestroy detaches the receiver and drops the fragment.
 */
package com.dortefen.frame.parse.action;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dortefen.R;
import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.frame.parse.beans.ThirdUnbindBean;
import com.dortefen.frame.parse.parses.ThirdUnbindParser;
import com.dortefen.views.WubaDialog;
import com.dortefen.walle.ext.login.LoginApi;
import com.dortefen.wmda.autobury.WmdaAgent;

public class ThirdUnbindAction extends WebActionHandler {
    
    /**
     * Status codes passed as the single argument of the page callback; 0 and 1 also come from the
     * receiver's success and failure results.
     */
    private static final int SUCCESS = 0;
    
    private static final int FAIL = 1;
    
    private static final int CANCEL = 2;
    
    private static final int ERROR = 3;
    
    private static final int NOT_LOGIN_CODE = 4;
    
    private static final String PHONE = "PHONE";
    
    private static final String WECHAT = "WEIXIN";
    
    private static final String QQ_TYPE = "QQ";
    
    private static final String SINA_TYPE = "SINA";
    
    /**
     * Host fragment that supplies the dialog context and shows whether the screen is still alive;
     * null after onDestroy.
     */
    private Fragment mFragment;
    
    private LoginApi.LoginReceiver authListener;
    
    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView webView,
                                        WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        unbind((ThirdUnbindBean) actionBean, webView, webPageLoadCallback);
    }
    
    public ThirdUnbindAction(Fragment fragment) {
        super(null);
        this.mFragment = fragment;
    }
    
    public ThirdUnbindAction(HybridPageHost pageHost) {
        super(pageHost);
        mFragment = pageHost.getFragment();
    }
    
    @Override
    public Class getActionParserClass(String metaData) {
        return ThirdUnbindParser.class;
    }
    
    public void unbind(ThirdUnbindBean thirdUnbindBean, final WubaWebView webView,
                       WubaWebView.WebPageLoadCallback callback) throws Exception {
        
        // A null bean ends the call without any reply to the page.
        if (thirdUnbindBean == null) {
            return;
        }
        
        final String type = thirdUnbindBean.getType();
        final ThirdUnbindBean bean = thirdUnbindBean;
        
        initListener(bean, webView);
        
        LoginApi.registerReceiver(authListener);
        if (type.equals(WECHAT)) {
            checkAndUnbind(webView, bean);
        }
        
    }
    
    private void initListener(final ThirdUnbindBean bean, final WubaWebView webView) {
        // The receiver is built only when none exists, so one still pending from an earlier call
        // is reused and keeps the bean and web view it captured then.
        if (authListener == null) {
            authListener = new LoginApi.LoginReceiver(265) {
                @Override
                public void onWxUnbindResult(boolean result, Intent data) {
                    super.onWxUnbindResult(result, data);
                    notifyCallback(result);
                }
                
                private void notifyCallback(boolean result) {
                    try {
                        if (mFragment == null || mFragment.getActivity() == null || mFragment.getActivity().isFinishing()) {
                            return;
                        }
                        String callBack = bean.getCallback();
                        
                        webView.loadDirect("javascript:" + callBack + "(" + (result ? 0 : 1) + ")");
                    } finally {
                        LoginApi.unregisterReceiver(authListener);
                        authListener = null;
                    }
                }
            };
        }
    }
    
    private void checkAndUnbind(WubaWebView webView, ThirdUnbindBean bean) {
        String callBack = bean.getCallback();
        // The checks run in order: not logged in gives 4, logged in without a bound WeChat account
        // gives 3, and otherwise the dialog decides.
        if (!LoginApi.isLogin()) {
            webView.loadDirect("javascript:" + callBack + "(" + NOT_LOGIN_CODE + ")");
        } else {
            boolean isBind = LoginApi.isWeChatBound();
            if (!isBind) {
                webView.loadDirect("javascript:" + callBack + "(" + ERROR + ")");
            } else {
                showUnbindDialog(webView, bean);
            }
        }
    }
    
    private void showUnbindDialog(WubaWebView webView, ThirdUnbindBean bean) {
        String callBack = bean.getCallback();
        // mFragment must be non-null here; its context hosts the dialog.
        new WubaDialog.Builder(mFragment.getContext())
                .setTitle("确认解绑")
                .setMessageRes(R.string.social_unbind_confirm_msg)
                .setNegativeButton("取消", (dialog, which) -> {
                    // Cancelling reports 2 and starts nothing, so this request produces no unbind
                    // result for the receiver.
                    WmdaAgent.onDialogClick(dialog, which);
                    webView.loadDirect("javascript:" + callBack + "(" + CANCEL + ")");
                    dialog.dismiss();
                })
                .setPositiveButton("继续", (dialog, which) -> {
                    WmdaAgent.onDialogClick(dialog, which);
                    // Without a network connection the page gets 1 at once; otherwise the bind
                    // check starts and the receiver delivers the result later.
                    if (!NetUtils.isConnect(mFragment.getContext())) {
                        webView.loadDirect("javascript:" + callBack + "(" + FAIL + ")");
                    } else {
                        LoginApi.startBindCheck();
                    }
                    dialog.dismiss();
                })
                .create()
                .show();
    }
    
    @Override
    public void onDestroy() {
        if (authListener != null) {
            LoginApi.unregisterReceiver(authListener);
        }
        mFragment = null;
        super.onDestroy();
    }
}
