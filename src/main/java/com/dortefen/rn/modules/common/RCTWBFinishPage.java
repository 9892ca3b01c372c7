/*
 * Lets JavaScript close the activity that hosts the current React page.
 */
package com.dortefen.rn.modules.common;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.react.bridge.ReactMethod;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.rn.base.RNContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;

public class RCTWBFinishPage extends WubaReactContextBaseJavaModule {
    public RCTWBFinishPage(RNContextWrapper reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void finish(){
        // When no activity is attached, nothing closes and only an error is logged.
        final Activity activity = getActivity();
        if(null != activity){
            // The finish is posted to the UI thread because bridge methods are not called on it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            });
        } else {
            LOGGER.e("WubaRN", "RCTWBFinishPage:getCurrentActivity is null");
        }
    }

    private static final String CACHE = "cache";
    private static final String BUNDLE_ID = "bundleid";

    @Deprecated
    @ReactMethod
    public void finishWithOptions(String params){
        // A null or empty string is a no-op; any other value closes the page, and its content is
        // never parsed.
        if(TextUtils.isEmpty(params)){
            return;
        }
        //参数不为空时关闭界面
        finish();
    }
}
