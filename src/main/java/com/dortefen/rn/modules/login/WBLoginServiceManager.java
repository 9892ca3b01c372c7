/*
 * Bridge module that lets JavaScript open the login screen and learn the outcome. show queues the
 * callback in one shared LoginCallbackHolder, registers the holder with LoginClient and launches
 * login on the UI thread; the holder unregisters itself on its first onLogin58Finished and answers
 * every queued callback with a {code, msg} map. Destroying the catalyst instance clears the queue
 * and unregisters the holder.
 */
package com.dortefen.rn.modules.login;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.SimpleLoginCallback;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.rn.base.RNContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;

import java.util.ArrayList;
import java.util.List;

/**
 * JS login api.
 */
public class WBLoginServiceManager extends WubaReactContextBaseJavaModule {

    private static final String TAG = "WBLoginServiceManager";
    private static final int CODE_SUCCESS = 0;
    private static final int CODE_FAILURE = 1;
    private static final int CODE_CANCEL = 2;
    /**
     * Shared by all show calls, so overlapping logins are all answered by the same result.
     */
    private final LoginCallbackHolder mLoginCallback = new LoginCallbackHolder();

    /**
     * 拉起登录框.
     *
     * @param callback 回调
     */
    @ReactMethod
    public void show(final Callback callback) {
        final Activity activity = getActivity();
        // No activity ends the request; as the code is CODE_FAILURE, invokeCallback only logs and
        // the JavaScript callback is never called.
        if (activity == null) {
            LOGGER.e("WubaRN", "WBLoginServiceManager:show getCurrentActivity is null");
            invokeCallback(callback, CODE_FAILURE, "current activity is null.");
            return;
        }
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LOGGER.d("WubaRN", "WBLoginServiceManager.show launch Login.");
                try {
                    // Queued before register and launch so the holder already has it when the
                    // result arrives.
                    mLoginCallback.addCallback(callback);
                    LoginClient.register(mLoginCallback);
                    LoginClient.launch(activity, 1);
                } catch (Throwable throwable) {
                    LOGGER.e(TAG, "WBLoginServiceManager.show error", throwable);
                    // Removed on failure so a later login result does not answer a request that
                    // already ended.
                    mLoginCallback.removeCallback(callback); // remove callback
                    invokeCallback(callback, CODE_FAILURE, throwable.getMessage());
                }
            }
        });
    }

    /**
     * invoke callback.
     *
     * @param code     code
     * @param msg      message
     * @param callback callback instance
     */
    private static void invokeCallback(Callback callback, int code, String msg) {
        // Failure returns early, so only CODE_SUCCESS (0) and CODE_CANCEL (2) reach JavaScript,
        // e.g. {code: 2, msg: "cancel"} after a cancelled login.
        if (code == CODE_FAILURE) {
            LOGGER.d("WubaRN", "WBLoginServiceManager.invokeCallback CODE_FAILURE not invoke callback.");
            return;
        }
        if (callback != null) {
            WritableMap map = Arguments.createMap();
            map.putInt("code", code);
            map.putString("msg", msg);
            LOGGER.d("WubaRN", "WBLoginServiceManager.invokeCallback with code=" + code + ", msg=" + msg);
            callback.invoke(map);
        }
    }

    public WBLoginServiceManager(RNContextWrapper reactContext) {
        super(reactContext);
    }

    /**
     * Lets this module replace another native module registered under the same name.
     */
    @Override
    public boolean canOverrideExistingModule() {
        return true;
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        LOGGER.d("WubaRN", "WBLoginServiceManager:onCatalystInstanceDestroy, unregister and clear callback.");
        if (mLoginCallback != null) {
            mLoginCallback.clear();
            LoginClient.unregister(mLoginCallback);
        }
    }

    private static class LoginCallbackHolder extends SimpleLoginCallback {
        private final List<Callback> callbacks = new ArrayList<>();

        void addCallback(Callback callback) {
            callbacks.add(callback);
        }

        void removeCallback(Callback callback) {
            callbacks.remove(callback);
        }

        void clear() {
            callbacks.clear();
        }

        /**
         * Each callback is invoked at most once, then the list is emptied, since a bridge callback
         * may be invoked only once.
         */
        void finishAll(int code, String msg) {
            for (Callback back : callbacks) {
                invokeCallback(back, code, msg);
            }
            clear();
        }

        @Override
        public void onLogin58Finished(boolean isSuccess, String resultMessage, @Nullable LoginSDKBean loginSDKBean) {
            super.onLogin58Finished(isSuccess, resultMessage, loginSDKBean);
            // Unregistering at once means each registration gets one result; the next show
            // registers the holder again.
            LoginClient.unregister(this); // unregister
            LOGGER.d("WubaRN", "WBLoginServiceManager.show onLogin58Finished; msg=" + resultMessage);
            if (!callbacks.isEmpty()) {
                // 101: login was cancelled
                if (loginSDKBean != null && loginSDKBean.getCode() == 101) {
                    finishAll(CODE_CANCEL, "cancel");
                } else {
                    // A non-cancel failure maps to CODE_FAILURE, which finishAll clears without
                    // calling anything back.
                    finishAll(isSuccess ? CODE_SUCCESS : CODE_FAILURE, isSuccess ? "success" : "failure");
                }
            }
        }
    }
}
