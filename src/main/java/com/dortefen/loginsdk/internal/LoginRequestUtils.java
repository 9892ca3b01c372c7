/*
 * Glue between the login screens and the host app. getRequest recovers the Request carried in an
 * intent. Results are built into a LoginSDKBean filled from LoginClient's current user.
 * dispatchResult then routes them to every registered LoginCallback, using the request's operate
 * code. A success closes the page after a FINISH_DELAY countdown.
 */
package com.dortefen.loginsdk.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;

import com.dortefen.loginsdk.auth.AuthManager;
import com.dortefen.loginsdk.auth.bean.ResponseAuthBean;
import com.dortefen.loginsdk.external.LoginCallback;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.loginsdk.model.LoginSDKBeanParser;
import com.dortefen.loginsdk.views.base.RequestLoadingView;

/**
 * Plumbing between the login screens and the host: the request carried by an intent, starting a
 * request, and reporting results or cancels to the LoginClient callbacks.
 */
public class LoginRequestUtils {
    public static final String KEY_REQUEST = "request";
    /** How long a success message stays before the page closes. */
    private static final long FINISH_DELAY = 800;

    public static Request getRequest(Intent intent) {
        Request request = null;
        if (intent != null) {
            try {
                // Any failure reading the extra is treated the same as no extra.
                request = intent.getParcelableExtra(KEY_REQUEST);
            } catch (Exception ignored) {
                request = null;
            }
        }
        // Never returns null: without a readable request, a default Builder request with operate 1
        // is used.
        return request != null ? request : new Request.Builder().create();
    }

    public static void startRequest(Context context, Request request) {
        LoginClient.launch(context, request);
    }

    public static LoginSDKBean buildResultBean(Context context, String msg, Request request) {
        // The parser gets null plus the request. The user fields are then overwritten with
        // whatever LoginClient holds at this moment.
        LoginSDKBean bean = LoginSDKBeanParser.getLoginSDKBean(null, request);
        bean.setMsg(msg);
        bean.setUserId(LoginClient.getUserID());
        bean.setUserName(LoginClient.getUserName());
        bean.setNickName(LoginClient.getNickname());
        bean.setHeadUrl(LoginClient.getUserHeaderImageUrl());
        bean.setMobile(LoginClient.getUserPhone());
        bean.setPpu(LoginClient.getPPU(""));
        return bean;
    }

    /** Shows the success and closes the page shortly after; the page's presenter has reported it already. */
    public static CountDownTimer handleLoginSuccess(Activity activity, LoginSDKBean bean, Request request,
                                                    RequestLoadingView loadingView) {
        if (loadingView != null) {
            loadingView.stateToSuccess("登录成功");
        }
        // Passing null as the bean makes the countdown only close the page and dispatch nothing.
        return startFinishCountDown(activity, null, request);
    }

    public static CountDownTimer startFinishCountDown(final Activity activity, final LoginSDKBean bean, final Request request) {
        // The tick interval equals the duration, so onTick does no useful work and onFinish fires
        // once after 800 ms. CountDownTimer posts through a Handler, so this must be called on a
        // thread with a Looper.
        CountDownTimer timer = new CountDownTimer(FINISH_DELAY, FINISH_DELAY) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // With a bean, success is reported when the timer ends, using the request's
                // operate code, or 1 when there is no request.
                if (bean != null) {
                    dispatchResult(request == null ? 1 : request.getOperate(), true, bean.getMsg(), bean);
                }
                // A page already finishing is left alone. Cancelling the returned timer stops both
                // the dispatch and the finish.
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        };
        timer.start();
        return timer;
    }

    public static CountDownTimer startCountDown(Activity activity, LoginSDKBean bean, Request request) {
        return startFinishCountDown(activity, bean, request);
    }

    public static LoginSDKBean handleMessage(Context context, String msg, Request request) {
        return buildResultBean(context, msg, request);
    }

    public static void notifyResult(String msg, Request request) {
        LoginSDKBean bean = buildResultBean(null, msg, request);
        // Always reported as a success.
        dispatchResult(request == null ? 1 : request.getOperate(), true, msg, bean);
    }

    public static void notifyCancel(String msg, Request request) {
        LoginSDKBean bean = LoginSDKBeanParser.getLoginSDKBeanAsLoginCancelled(msg, request);
        // Reported with success false and the cancel bean.
        dispatchResult(request == null ? 1 : request.getOperate(), false, msg, bean);
    }

    /** Hands an authorisation answer to the app that asked for it. */
    public static void notifyAuthResult(boolean success, String msg, ResponseAuthBean bean) {
        // The bean's own message wins. msg only fills it when the bean has none.
        if (bean != null && bean.getMsg() == null) {
            bean.setMsg(msg);
        }
        AuthManager.getInstance().deliver(bean);
    }

    /** Reports a finished request to the callbacks that match its type. */
    public static void dispatchResult(int type, boolean success, String msg, LoginSDKBean bean) {
        for (LoginCallback cb : LoginClient.getCallbacks()) {
            // The operate code picks the callback. For example, 3 gives onBindPhoneFinished; 4 or
            // 5 gives onUnBindPhoneFinished; 10 gives onSocialAccountBound; 26 gives
            // onUnbindThird; 43 gives onWXAuthUploaded. Any other code, including the default 1,
            // calls both login methods with the bean. The other methods don't receive the bean.
            switch (type) {
                case 3:
                    cb.onBindPhoneFinished(success, msg);
                    break;
                case 4:
                case 5:
                    cb.onUnBindPhoneFinished(success, msg);
                    break;
                case 10:
                    cb.onSocialAccountBound(success, msg);
                    break;
                case 26:
                    cb.onUnbindThird(success, msg);
                    break;
                case 43:
                    cb.onWXAuthUploaded(success, msg);
                    break;
                default:
                    cb.onLogin58Finished(success, msg, bean);
                    cb.onLoginFinished(success, msg, bean);
                    break;
            }
        }
    }
}
