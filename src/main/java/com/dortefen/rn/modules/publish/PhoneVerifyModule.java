/*
 * Opens a native phone-number verification dialog for JavaScript and sends the result back once
 * through the JS callback. showPhoneVerify parses the JSON argument into a CommonPhoneVerifyBean
 * on the calling thread. It then builds the dialog and shows it on the UI thread. mController
 * holds the dialog from creation until its first result, when the listener clears it, so each
 * request gets a new dialog.
 */
package com.dortefen.rn.modules.publish;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.hybrid.beans.CommonPhoneVerifyBean;
import com.dortefen.hybrid.parse.PhoneVerifyParser;
import com.dortefen.hybrid.publish.phone.PhoneResult;
import com.dortefen.hybrid.publish.phone.PhoneVerifyDialog;
import com.dortefen.rn.base.RNContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;

import org.json.JSONObject;

/**
 * 手机号码验证原生模块
 */
public class PhoneVerifyModule extends WubaReactContextBaseJavaModule {

    /**
     * Dialog for the current request; set to null before each new request and again once the
     * dialog reports a result.
     */
    private PhoneVerifyDialog mController;

    public PhoneVerifyModule(RNContextWrapper reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void showPhoneVerify(String jsonStr, final Callback callback) {
        final Activity activity = getActivity();
        // Without an activity there is no window to host the dialog, so the call ends and the
        // callback is never invoked.
        if (activity == null) {
            return;
        }
        CommonPhoneVerifyBean commonPhoneVerifyBean = null;
        try {
            if (!TextUtils.isEmpty(jsonStr)) {
                JSONObject jsonObject = new JSONObject(jsonStr);
                PhoneVerifyParser phoneVerifyParser = new PhoneVerifyParser();
                commonPhoneVerifyBean = phoneVerifyParser.parsePhoneVerifyBean(jsonObject);
            }
        } catch (Exception e) {
            // Parse errors are only logged; the bean stays null and the check below ends the call
            // without invoking the callback.
            LOGGER.e("WubaRN", Log.getStackTraceString(e));
        }
        if (commonPhoneVerifyBean == null) {
            return;
        }
        if (mController != null) {
            mController = null;
        }
        // Copied into a final local so the anonymous Runnable can capture it.
        final CommonPhoneVerifyBean finalCommonPhoneVerifyBean = commonPhoneVerifyBean;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The one-element array lets the listener set a flag from inside the anonymous
                // class. The callback is therefore invoked at most once even if the dialog reports
                // several results, which matters because a React Native callback can be invoked
                // only once.
                final boolean[] hasCallBack = {false};
                if (mController == null) {
                    mController = new PhoneVerifyDialog(activity);
                    mController.setResultListener(new PhoneVerifyDialog.ResultListener() {
                        @Override
                        public void onResult(PhoneResult result) {
                            if (callback != null && !hasCallBack[0]) {
                                hasCallBack[0] = true;
                                WritableMap writableMap = Arguments.createMap();
                                writableMap.putInt("state", result.getState());
                                writableMap.putString("phoneNum", result.getPhoneNum());
                                writableMap.putString("verifyCode", result.getVerifyCode());
                                // captcha_type is always the fixed string "420", and captcha_input
                                // repeats the verify code already sent as verifyCode.
                                writableMap.putString("captcha_type", "420");
                                writableMap.putString("xxzl_cp", result.getResponseId());
                                writableMap.putString("captcha_input", result.getVerifyCode());
                                callback.invoke(writableMap);
                            }
                            if (mController != null) {
                                mController = null;
                            }
                        }
                    });
                }
                // Runs on the UI thread, after the listener is attached, so the first result
                // already has a receiver.
                mController.showVerify(finalCommonPhoneVerifyBean);
            }
        });
    }
}
