/*
 * Exposes a share call to React Native: it parses a JSON string into a ShareInfoBean, starts
 * sharing through BusinessUtil on the current activity, and later reports the outcome to the
 * JavaScript callback. One ShareResultReceiver is registered with ShareActions when the module is
 * built and unregistered in onHostDestroy. share stores the caller's callback on that receiver,
 * and onReceive invokes and then clears it when a result arrives. The receiver has a single
 * callback slot, so a second share call before a result replaces the first callback.
 */
package com.dortefen.rn.modules.share;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.Gson;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.frame.parse.beans.ShareInfoBean;
import com.dortefen.rn.base.RNContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;
import com.dortefen.utils.BusinessUtil;
import com.dortefen.walle.Response;
import com.dortefen.walle.components.ComponentReceiver;
import com.dortefen.walle.ext.share.ShareActions;

public class WBShare extends WubaReactContextBaseJavaModule {

    /**
     * Created with the module so the constructor can register this exact instance and
     * onHostDestroy can unregister it.
     */
    private ShareResultReceiver mSharedResultReceiver = new ShareResultReceiver();

    public WBShare(RNContextWrapper rnContextWrapper) {
        super(rnContextWrapper);
        ShareActions.addShareActionListener(mSharedResultReceiver);
    }

    @Override
    public void onHostResume() {
        super.onHostResume();
    }

    @Override
    public void onHostDestroy() {
        if (mSharedResultReceiver != null) {
            ShareActions.removeShareActionListener(mSharedResultReceiver);
        }
        super.onHostDestroy();
    }

    @ReactMethod
    public void share(String params, Callback callback) {
        ShareInfoBean shareInfoBean = new Gson().fromJson(params, ShareInfoBean.class);
        // Null JSON, which Gson parses to null, or no attached activity makes the call a no-op,
        // and the callback is never invoked.
        if (shareInfoBean != null && getActivity() != null) {
            // The callback is stored before the share starts, so the receiver already holds it by
            // the time a result is delivered.
            mSharedResultReceiver.setCallback(callback);
            BusinessUtil.share(getActivity(), shareInfoBean);
        }
    }

    private class ShareResultReceiver implements ComponentReceiver {

        Callback callback;

        public ShareResultReceiver() {
        }

        public void setCallback(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void onReceive(Context context, Response response) {
            if (response != null) {
                String shareResult = response.getString("share_result");
                String data = response.getString("share_source_id");
                if (!TextUtils.isEmpty(shareResult)) {
                    if (callback != null) {
                        callback.invoke(shareResult);
                        // The action log is written only when the result is exactly "1" and a
                        // source id is present, but the callback gets any non-empty result.
                        if ("1".equals(shareResult) && !TextUtils.isEmpty(data)) {
                            ActionLogUtils.writeActionLogNC(context, "tzshare", "sharesuc", "", "", "", "", "", "", data);
                        }
                        // A React Native callback may be invoked only once, so it is cleared after
                        // use. Later results with no new share call are dropped by the null check
                        // above.
                        callback = null;
                    }
                }
            }
        }
    }
}
