/*
 * React Native module that opens a page from JavaScript by parsing the URI string and handing it,
 * with the current activity, to TransferHandler.dispatch.
 */
package com.dortefen.rn.modules.jump;

import android.net.Uri;
import android.app.Activity;

import com.facebook.react.bridge.ReactMethod;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.lib.transfer.TransferHandler;
import com.dortefen.rn.base.RNContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;

public class WBPageTransferDispatcher extends WubaReactContextBaseJavaModule {
    private static final String TAG = "WBPageTransferDispatcher";

    public WBPageTransferDispatcher(RNContextWrapper context) {
        super(context);
    }

    @ReactMethod
    public void dispatchTransferActionWithAction(String uri) {
        try {
            Activity currentActivity = getCurrentActivity();
            // Without an attached activity nothing is dispatched; this case and any exception from
            // parsing or dispatching are only logged, and JavaScript gets no result.
            if (currentActivity != null) {
                TransferHandler.dispatch(currentActivity, Uri.parse(uri));
            } else {
                LOGGER.e("WubaRN", "WBPageTransferDispatcher:dispatchTransferActionWithAction getCurrentActivity is null");
            }
        } catch (Exception e) {
            LOGGER.e(TAG, "jump", e);
        }
    }
}
