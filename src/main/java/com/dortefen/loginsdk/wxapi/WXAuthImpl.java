/*
 * Implements IWXAuth on the WeChat open SDK and keeps the app id, context, callback and API handle
 * in static fields. Because of that, the settings of the most recently constructed instance serve
 * every caller. Until an instance exists, getWxApi returns null. auth passes its callback to
 * WXAuthActivity through the static field and then starts that activity.
 */
package com.dortefen.loginsdk.wxapi;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dortefen.loginsdk.base.log.SLog;
import com.dortefen.loginsdk.thirdapi.wxauth.IWXAuth;

import java.lang.ref.WeakReference;

@Keep
public class WXAuthImpl implements IWXAuth {

    private static final String TAG = "WXAuth";

    /**
     * app_id
     */
    private static String APP_ID = "YOUR_WECHAT_APP_ID";

    static IWXAuth.Callback callback;

    /**
     * Held weakly, so the API object may be collected; getWxApi then creates and registers a new
     * one.
     */
    private static WeakReference<IWXAPI> sWxApi;

    private static Context context;

    public WXAuthImpl(@NonNull Context context, @NonNull String appId) {
        APP_ID = appId;
        // Keeps the application context so that the static field does not hold on to an activity.
        WXAuthImpl.context = context.getApplicationContext();
    }

    static IWXAPI getWxApi() {
        IWXAPI wxAPI = null;
        try {
            if (context == null) {
                SLog.d(TAG, "context == null");
                return null;
            }
            if (sWxApi == null || sWxApi.get() == null) {
                IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
                //将该app注册到微信
                api.registerApp(APP_ID);
                sWxApi = new WeakReference<IWXAPI>(api);
            }
            wxAPI = sWxApi.get();
        } catch (Exception e) {
            e.printStackTrace();
            SLog.d(TAG, "getWxApi() , wxApi create exception ", e);
        }
        return wxAPI;
    }

    @Override
    public void auth(String state, @NonNull IWXAuth.Callback callback) {
        SLog.d(TAG, "auth() , state = " + state);
        IWXAPI wxApi = getWxApi();
        if (wxApi == null) {
            SLog.d(TAG, "auth() , wxApi is null ");
            // Reports failure (2) directly, without opening the activity or storing the callback.
            callback.onResult(2, "", state);
            return;
        }
        WXAuthImpl.callback = callback;
        WXAuthActivity.startAuth(context, state);
    }

    @Override
    public boolean checkInsert() {
        // Returns false when the API is unavailable or the check throws.
        boolean flag = false;
        try {
            IWXAPI wxApi = getWxApi();
            if (wxApi != null) {
                flag = wxApi.isWXAppInstalled();
            }
        } catch (Exception e) {
        }
        return flag;
    }

    @Override
    public String getOpenId() {
        return APP_ID;
    }

    @Override
    public boolean openWXApp() {
        // Same pattern: returns false on a null API or on any exception.
        boolean flag = false;
        try {
            IWXAPI wxApi = getWxApi();
            if (wxApi != null) {
                flag = wxApi.openWXApp();
            }
        } catch (Exception e) {
        }
        return flag;
    }

}
