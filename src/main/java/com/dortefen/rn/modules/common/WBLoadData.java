/*
 * Hands JavaScript the external startup query held by UriJumpUtil through a callback.
 */
package com.dortefen.rn.modules.common;

import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactMethod;
import com.dortefen.rn.base.RNContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;
import com.dortefen.utils.UriJumpUtil;

public class WBLoadData extends WubaReactContextBaseJavaModule {
    public WBLoadData(RNContextWrapper reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void loadNativeData(String param, Callback callback){
        // A null callback means nothing is read or sent.
        if (callback != null){
            String data = UriJumpUtil.getExternalStartUpQuery();
            // A null or empty query is sent as "", so JavaScript always receives a string.
            if (TextUtils.isEmpty(data)){
                callback.invoke("");
            } else {
                callback.invoke(data);
            }
        }
    }

    @ReactMethod
    public void loadNativeDataFromFile(String param, Callback callback){

    }
}
