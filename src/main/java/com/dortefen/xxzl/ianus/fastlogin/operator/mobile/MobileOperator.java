/*
 * Runs the three mobile-operator requests (phone info, login and mobile auth) through AuthnHelper
 * and turns its token responses into IanusV2CallBack results. requestAuth looks up an AuthAction
 * by type (3, 1 or 2), starts the callback's timer, sets the SDK timeout and fires the SDK call.
 * When the SDK answers, the response becomes a TokenResult; on code 103000 the action reports a
 * stat and builds the reply. init must run first, since it sets authHelper, appId and appKey,
 * which every action uses.
 */
package com.dortefen.xxzl.ianus.fastlogin.operator.mobile;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.dortefen.xxzl.ianus.fastlogin.IanusV2CallBack;
import com.dortefen.xxzl.ianus.fastlogin.operator.AuthUtils;
import com.dortefen.xxzl.ianus.fastlogin.operator.BaseOperator;
import com.dortefen.xxzl.ianus.fastlogin.operator.ElapsedTimer;
import com.dortefen.xxzl.ianus.fastlogin.operator.TokenResult;
import com.dortefen.xxzl.ianus.fastlogin.util.Logger;
import com.dortefen.xxzl.ianus.fastlogin.util.SdkConfig;

import org.json.JSONObject;

/**
 * 执行移动取号操作
 */

public class MobileOperator extends BaseOperator {

    /**
     * Stays null when the mobile mode is MODE_DISABLED, because init then skips
     * AuthnHelper.getInstance.
     */
    private AuthnHelper authHelper;

    private String appId;
    private String appKey;
    /**
     * Maps request type to action (3 phone info, 1 login, 2 mobile auth); initAuthActions fills it
     * once.
     */
    private SparseArray<AuthAction> authActions = new SparseArray<>();

    /**
     * For one request type, an action decides how to call the SDK, how to answer the caller and
     * which stat event to send.
     */
    interface AuthAction {
        void execute(MobileTokenCallback callback);

        void handleResponse(String mobile, TokenResult tokenResult, IanusV2CallBack callback, String sessionId);

        void reportStat(String phone, String sessionId, int reCode, ElapsedTimer timer, String gwAuth);
    }

    /**
     * Result codes sent to callBack: 2 for an unknown type, 8 when the SDK returns no JSON, 7 when
     * reporting or building the answer throws, and 9 when starting the request throws. Any SDK
     * code other than 103000 is forwarded with its resultDesc.
     */
    public void requestAuth(final int type, final String mobile, final IanusV2CallBack callBack, final Bundle bundle, int timeOut) {
        initAuthActions();
        MobileTokenCallback mobileTokenCallback;
        final AuthAction action = authActions.get(type);
        if (action == null) {
            callBack.onResult(2, null, null, null);
            return;
        }
        mobileTokenCallback = new MobileTokenCallback() {
            @Override
            public void onGetTokenComplete(JSONObject jsonObject) {
                // parseTokenResponse throws NumberFormatException for a resultCode that is not a
                // decimal integer, and this call sits before the try below.
                TokenResult tokenResult = parseTokenResponse(jsonObject);
                if (tokenResult == null) {
                    callBack.onResult(8, "移动SDK返回数据为空", null, null);
                    return;
                }
                String sessionId = null;
                // Phone info and login take sessionId from the caller's bundle, which lets a login
                // reuse the id from an earlier phone-info answer, and a bundle without the key
                // yields null. Mobile auth (type 2) and calls without a bundle get a fresh id.
                if (bundle != null && type != 2) {
                    sessionId = bundle.getString("sessionId");
                } else {
                    sessionId = AuthUtils.generateSessionId();
                }
                try {
                    if (tokenResult.getResultCode() == 103000) {
                        // The callback itself is the ElapsedTimer, so the reported time runs from
                        // start() in requestAuth to this response.
                        action.reportStat(mobile, sessionId, tokenResult.getResultCode(), this, null);
                        action.handleResponse(mobile, tokenResult, callBack, sessionId);
                    } else {
                        callBack.onResult(tokenResult.getResultCode(), tokenResult.getResultDesc(), null, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onResult(7, e.getMessage(), null, null);
                }
            }
        };
        try {
            // The timer starts before the SDK call so that the measured time covers the whole
            // request.
            mobileTokenCallback.start();
            // The timeout arrives in seconds and is converted to milliseconds, e.g. 5 becomes
            // 5000. If init left authHelper null, the NullPointerException is caught below and
            // reported as 9.
            authHelper.setOverTime(timeOut * 1000);
            action.execute(mobileTokenCallback);
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onResult(9, e.getMessage(), null, null);
        }
    }

    @Override
    public void requestPhoneInfo(final String mobile, final IanusV2CallBack callBack, int timeoutInSeconds) {
        requestAuth(3, mobile, callBack, null, timeoutInSeconds);
    }

    @Override
    public void requestLogin(final String mobile, final IanusV2CallBack callBack, Bundle save, int timeoutInSeconds) {
        requestAuth(1, mobile, callBack, save, timeoutInSeconds);
    }

    /**
     * Answers with operator JSON and returns sessionId in a Bundle under "sessionId", the key
     * requestAuth reads on later calls.
     */
    public void respondPhoneInfo(String mobile, TokenResult tokenResult, IanusV2CallBack callBack, String sessionId) {
        Bundle bundle = new Bundle();
        bundle.putString("sessionId", sessionId);
        callBack.onResult(0, "suc",
                buildResponseJsonSimple(tokenResult.getResultCode(), tokenResult.getDesc(), tokenResult.getSecurityPhone()), bundle);
    }

    public void initAuthActions() {
        // The table is filled only on the first call, so later requests reuse the same three
        // actions.
        if (authActions.size() == 0) {
            authActions.put(3, new AuthAction() {
                @Override
                public void execute(MobileTokenCallback callback) {
                    authHelper.getPhoneInfo(appId, appKey, callback);
                }

                @Override
                public void handleResponse(String mobile, TokenResult tokenResult, IanusV2CallBack callBack, String sessionId) {
                    respondPhoneInfo(mobile, tokenResult, callBack, sessionId);
                }

                @Override
                public void reportStat(String phone, String sessionId, int reCode, ElapsedTimer timer, String gwAuth) {
                    // Phone info reports through reportMobile, which uses the phone-info event.
                    reportMobile(phone, sessionId, reCode, timer, gwAuth);
                }
            });
            authActions.put(1, new AuthAction() {
                @Override
                public void execute(MobileTokenCallback callback) {
                    authHelper.loginAuth(appId, appKey, callback);
                }

                @Override
                public void handleResponse(String mobile, TokenResult tokenResult, IanusV2CallBack callBack, String sessionId) {
                    respondLogin(mobile, tokenResult, callBack, sessionId);
                }

                @Override
                public void reportStat(String phone, String sessionId, int reCode, ElapsedTimer timer, String gwAuth) {
                    // The login action reports through reportTelecom, which uses the login event.
                    reportTelecom(phone, sessionId, reCode, timer, gwAuth);
                }
            });
            authActions.put(2, new AuthAction() {
                @Override
                public void execute(MobileTokenCallback callback) {
                    authHelper.mobileAuth(appId, appKey, callback);
                }

                @Override
                public void handleResponse(String mobile, TokenResult tokenResult, IanusV2CallBack callBack, String sessionId) {
                    respondMobileAuth(mobile, tokenResult, callBack, sessionId);
                }

                @Override
                public void reportStat(String phone, String sessionId, int reCode, ElapsedTimer timer, String gwAuth) {
                    // Mobile auth reports through reportUnicom, which uses the mobile-auth event
                    // tagged "470".
                    reportUnicom(phone, sessionId, reCode, timer, gwAuth);
                }
            });
        }
    }

    @Override
    public void init(Context context) {
        Logger.log("MobileOperator", "init: start");
        setOperatorName("yd");
        // Stores the application context, which lives as long as the process, instead of the
        // passed context.
        setContext(context.getApplicationContext());
        if (SdkConfig.getInstance().getMobileMode() != SdkConfig.MODE_DISABLED) {
            authHelper = AuthnHelper.getInstance(getContext());
        }
        // appId and appKey are read even when the mode is disabled; every action passes them to
        // the SDK.
        appId = SdkConfig.getInstance().getMobileAppId();
        appKey = SdkConfig.getInstance().getMobileAppKey();
        Logger.log("MobileOperator", "init: end");
    }

    @Override
    public void requestMobileAuth(final String mobile, final IanusV2CallBack callBack, final Bundle bundle, int timeoutInSeconds) {
        requestAuth(2, mobile, callBack, bundle, timeoutInSeconds);
    }

    /**
     * Wraps the login token in an encrypted session payload with level 460 and channel "yd"; the
     * callback receives no bundle.
     */
    public void respondLogin(String phone, TokenResult tokenResult, IanusV2CallBack callBack, String sessionId) {
        callBack.onResult(0, "suc", AuthUtils.buildSessionPayloadSimple(tokenResult.getToken(), phone, 460, sessionId, "yd"), null);
    }

    /**
     * Same as respondLogin except the level is 470.
     */
    public void respondMobileAuth(String phone, TokenResult tokenResult, IanusV2CallBack callBack, String sessionId) {
        callBack.onResult(0, "suc", AuthUtils.buildSessionPayloadSimple(tokenResult.getToken(), phone, 470, sessionId, "yd"), null);
    }

    /**
     * Returns null only for a null response; otherwise it copies resultCode, desc, resultDesc,
     * token and "securityphone" and leaves the extra fields unset. The logged time covers only
     * this parsing.
     */
    public TokenResult parseTokenResponse(JSONObject jsonObject) {
        long start = System.currentTimeMillis();
        if (jsonObject == null) {
            return null;
        }
        TokenResult tokenResult = new TokenResult();
        tokenResult.setResultCode(Integer.parseInt(jsonObject.optString("resultCode")));
        tokenResult.setDesc(jsonObject.optString("desc"));
        tokenResult.setResultDesc(jsonObject.optString("resultDesc"));
        tokenResult.setToken(jsonObject.optString("token"));
        tokenResult.setSecurityPhone(jsonObject.optString("securityphone"));
        Log.i("MobileOperator", "buildOptResponse: end time " + (System.currentTimeMillis() - start));
        return tokenResult;
    }
}
