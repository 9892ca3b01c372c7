/*
 * Starts a native share from a web page and reports results back to it by loading scripts in the
 * web view. share saves the page's callback names in preferences and registers two one-shot
 * listeners, one for share state changes and one for share results. It then opens either the
 * screen-capture share or the normal multi-target share. Each listener removes itself after firing
 * once, and onDestroy removes any listener still registered. The web view from the latest share
 * call is kept so the listeners know where to load their scripts.
 */
package com.dortefen.hybrid.action;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dortefen.android.hybrid.CommonWebFragment;
import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.hybrid.beans.CommonShareBean;
import com.dortefen.hybrid.parse.ShareParser;
import com.dortefen.share.api.IShareStateChangeCallBack;
import com.dortefen.share.api.WubaShareInitializer;
import com.dortefen.walle.Response;
import com.dortefen.walle.ext.share.ShareActions;
import com.dortefen.walle.ext.share.model.ShareInfoBean;

import java.util.ArrayList;

/**
 * 分享
 */
public class ShareAction extends WebActionHandler {
    private static final String PRE_SHARE_ACTION_NAME = "action_preshare";
    private com.dortefen.walle.ext.share.ShareSourceCallback mShareReceiver;
    private WubaWebView mWubaWebView;
    private IShareStateChangeCallBack shareStateCallback;

    public ShareAction(HybridPageHost hybridPageHost) {
        super(hybridPageHost);
    }

    @Override
    public Class getActionParserClass(String action) {
        return ShareParser.class;
    }

    public void share(CommonShareBean commonShareBean, WubaWebView wubaWebView,
                      WubaWebView.WebPageLoadCallback callback) throws Exception {
        Fragment fragment = fragment();
        FragmentActivity activity = fragment == null ? null : fragment.getActivity();
        // Without a host activity nothing is saved or registered, and no share starts.
        if (activity == null) {
            return;
        }
        mWubaWebView = wubaWebView;
        registerShareCallback();
        registerShareReceiver();
        // The pre-share name saved below is read back by buildPreShareScript when the state
        // listener fires.
        PublicPreferencesUtils.saveShareCallBack(commonShareBean.callback);
        PublicPreferencesUtils.savePreShareCallBack(commonShareBean.preCallback);
        ArrayList<ShareInfoBean> shareInfoBeans = new ArrayList<>();

        for (com.dortefen.walle.ext.share.model.ShareInfoBean wubaShareInfoBean : commonShareBean.list) {
            // Each entry goes through clone() before it is handed to the share calls.
            ShareInfoBean shareInfoBean = (ShareInfoBean) wubaShareInfoBean.clone();
            shareInfoBeans.add(shareInfoBean);
        }
        // Only the first entry's type decides the mode; capture mode also needs the fragment to be
        // a CommonWebFragment, otherwise nothing is shared.
        if (shareInfoBeans.size() > 0 && "capture".equals(shareInfoBeans.get(0).getType())) {
            if (fragment instanceof CommonWebFragment) {
                ShareActions.shareMoreCaptureWebScreen(activity, shareInfoBeans, ((CommonWebFragment) fragment).getWebViewRes());
            }
        } else {
            ShareActions.shareMore(activity, shareInfoBeans);
        }
    }

    @Override
    public void onDestroy() {
        unregisterShareCallback();
        unregisterShareReceiver();
        super.onDestroy();
    }

    private void registerShareCallback() {
        Fragment fragment = fragment();
        FragmentActivity activity = fragment == null ? null : fragment.getActivity();
        if (activity == null) {
            return;
        }
        // Clearing first means repeated share calls never stack listeners; the field is then null,
        // so a fresh listener is always built.
        unregisterShareCallback();
        if (shareStateCallback == null) {
            shareStateCallback = new IShareStateChangeCallBack() {
                @Override
                public void onShareStateChanged(int state, com.dortefen.share.api.ShareInfoBean shareInfoBean) {
                    // Only state 3 triggers the pre-share script; the listener then removes
                    // itself, so later states are ignored.
                    if (state == 3) {
                        String script = buildPreShareScript();
                        if (mWubaWebView != null) {
                            mWubaWebView.loadDirect(script);
                        }
                        unregisterShareCallback();
                    }
                }
            };
        }
        WubaShareInitializer.instance().addIShareStateChangeCallBack(shareStateCallback);
    }

    private void unregisterShareCallback() {
        if (shareStateCallback != null) {
            WubaShareInitializer.instance().removeIShareStateChangeCallBack(shareStateCallback);
        }
        shareStateCallback = null;
    }

    private String buildPreShareScript() {
        String callbackName = PublicPreferencesUtils.getSharePreCallBack();
        String platform = PublicPreferencesUtils.getSharePrePlatform();
        if (TextUtils.isEmpty(callbackName)) {
            callbackName = "";
        }
        // Both saved values are cleared after reading, so the same pre-share result is not
        // replayed by a later share.
        PublicPreferencesUtils.saveSharePrePlatform("");
        PublicPreferencesUtils.savePreShareCallBack("");
        // For callback name onPre and platform wx this gives javascript:typeof(window.onPre) ==
        // "function" && onPre('wx'), so the page function runs only if it is defined.
        return "javascript:typeof(window." + callbackName + ") == \"function\" && "
                + callbackName + "('" + platform + "')";
    }

    private void registerShareReceiver() {
        // As with the state listener, clearing first leaves the field null, so a new listener is
        // built and added on each call.
        unregisterShareReceiver();
        if (mShareReceiver == null) {
            mShareReceiver = new com.dortefen.walle.ext.share.ShareSourceCallback() {
                @Override
                public void onShareResult(Context context, Response response) {
                    String callback = ShareActions.getCommonShareCallbackUrl(response);
                    // A script is loaded only when a web view is known and the response yields a
                    // non-empty callback; the listener is removed either way.
                    if (mWubaWebView != null && !TextUtils.isEmpty(callback)) {
                        mWubaWebView.loadDirect(callback);
                    }
                    unregisterShareReceiver();
                }
            };
            ShareActions.addShareActionListener(mShareReceiver);

        }
    }

    private void unregisterShareReceiver() {
        if (mShareReceiver != null) {
            ShareActions.removeShareActionListener(mShareReceiver);
            mShareReceiver = null;
        }
    }

    @Override
    public void dealActionInUIThread(ActionBean action, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
        share((CommonShareBean) action, webView, callback);
    }
}
