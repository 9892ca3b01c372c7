/*
 * Handles a web page's request to unbind a third-party account; only the WEIXIN type starts an
 * unbind. handleThirdUnbind replaces any earlier receiver with one that waits for the unbind
 * result. checkUnbindState answers at once when the user is logged out or has no WeChat binding,
 * and otherwise asks for confirmation in a dialog. Confirming with a network connection starts the
 * unbind, and the receiver later reports 0 or 1 to the page's callback; cancelling reports CANCEL.
 * onDestroy unregisters the receiver and drops the fragment.
 */
package com.dortefen.frame.parse.ctrl;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.frame.parse.beans.ThirdUnbindBean;
import com.dortefen.frame.parse.parses.ThirdUnbindParser;
import com.dortefen.views.WubaDialog;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;
import com.dortefen.wmda.autobury.WmdaAgent;

public class ThirdUnbindCtrl extends RegisteredActionCtrl<ThirdUnbindBean> {
    private static final String WECHAT = "WEIXIN";
    private static final String QQ = "QQ";
    private static final String SINA = "SINA";
    private static final String PHONE = "PHONE";

    private LoginPreferenceUtils.Receiver loginReceiver;

    private Fragment mFragment;

    @Override
    public void dealActionInUIThread(ThirdUnbindBean thirdUnbindBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback webPageLoadCallBack) throws Exception {
        handleThirdUnbind(thirdUnbindBean, wubaWebView, webPageLoadCallBack);
    }

    /**
     * With no delegate the base class receives null; the fragment is still needed for the activity
     * check and the dialog's context.
     */
    public ThirdUnbindCtrl(Fragment fragment) {
        super(null);
        this.mFragment = fragment;
    }

    /**
     * delegate must not be null, because its fragment is read here.
     */
    public ThirdUnbindCtrl(CommonWebDelegate delegate) {
        super(delegate);
        this.mFragment = delegate.getFragment();
    }

    @Override
    public Class getActionParserClass(String action) {
        return ThirdUnbindParser.class;
    }

    public void handleThirdUnbind(final ThirdUnbindBean bean, final WubaWebView webView, WubaWebView.WebPageLoadCallback callBack) throws Exception {
        if (bean == null) {
            return;
        }
        String action = bean.getType();
        if (loginReceiver != null) {
            LoginPreferenceUtils.unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
        if (loginReceiver == null) {
            loginReceiver = new LoginPreferenceUtils.Receiver(265) {

                @Override
                public void onUnbindFinishReceived(boolean loginResult, Intent data) {
                    super.onUnbindFinishReceived(loginResult, data);
                    notifyCallback(loginResult);
                }

                // Reports SUCCESS (0) or FAIL (1) to the page's callback and skips the call when
                // the fragment or its activity is gone; the finally block unregisters the receiver
                // either way, so it fires once.
                private void notifyCallback(boolean loginResult) {
                    try {
                        if (mFragment == null || mFragment.getActivity() == null || mFragment.getActivity().isFinishing()) {
                            return;
                        }
                        String key = bean.getCallback();
                        webView.loadDirect("javascript:" + key + "(" + (loginResult ? 0 : 1) + ")");
                    } finally {
                        LoginPreferenceUtils.unregisterReceiver(loginReceiver);
                        loginReceiver = null;
                    }
                }
            };
        }
        LoginPreferenceUtils.registerReceiver(loginReceiver);
        // The comparison is exact; for any other type this method registers the receiver and
        // returns without answering the page.
        if (action.equals(WECHAT)) {
            checkUnbindState(webView, bean);
        }
    }

    /**
     * Example with callback "cb": a logged-out user gets "javascript:cb(4)", a logged-in user
     * without a WeChat binding gets "javascript:cb(3)", and everyone else sees the confirmation
     * dialog.
     */
    private void checkUnbindState(WubaWebView webView, ThirdUnbindBean bean) {
        String key = bean.getCallback();
        if (!LoginPreferenceUtils.isLogin()) {
            webView.loadDirect("javascript:" + key + "(" + NOT_LOGIN + ")");
        } else if (!LoginPreferenceUtils.isWeChatBound()) {
            webView.loadDirect("javascript:" + key + "(" + ERROR + ")");
        } else {
            showUnbindDialog(webView, bean);
        }
    }

    /**
     * Result codes sent to the page's callback; the page's script reads these numbers, so changing
     * a value changes what the page receives.
     */
    private static final int SUCCESS = 0;
    private static final int FAIL = 1;
    private static final int CANCEL = 2;
    private static final int ERROR = 3;
    private static final int NOT_LOGIN = 4;

    /**
     * Cancel reports CANCEL (2) at once. Continue reports FAIL (1) without starting anything when
     * there is no network; otherwise it leaves the answer to the receiver registered earlier.
     */
    private void showUnbindDialog(final WubaWebView webView, final ThirdUnbindBean bean) {
        final String key = bean.getCallback();
        new WubaDialog.Builder(mFragment.getContext())
                .setTitle("确认解绑")
                .setMessageRes(2131821553)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WmdaAgent.onDialogClick(dialog, which);
                        webView.loadDirect("javascript:" + key + "(" + CANCEL + ")");
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WmdaAgent.onDialogClick(dialog, which);
                        if (!NetUtils.isConnect(mFragment.getContext())) {
                            webView.loadDirect("javascript:" + key + "(" + FAIL + ")");
                        } else {
                            LoginPreferenceUtils.unbindWeChat();
                        }
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    @Override
    public void onDestroy() {
        if (loginReceiver != null) {
            LoginPreferenceUtils.unregisterReceiver(loginReceiver);
        }
        mFragment = null;
        super.onDestroy();
    }
}
