/*
 * Runs the biometric login request, reports its answer to registered listeners, and ends a login
 * that was held back for an extra page. biometricLogin cancels any running task and posts the
 * request. On a successful answer it saves the account, dispatches the login event and then tells
 * every listener; a failed answer or an error goes to the listeners only. The setJump methods all
 * lead to finish, which saves the bean when one is given, builds the SDK result and dispatches
 * both the internal event and LoginClient's login callback. One shared instance holds the listener
 * list and the current task.
 */
package com.dortefen.loginsdk.model;

import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.internal.AccountStore;
import com.dortefen.loginsdk.internal.LoginEventDispatcher;
import com.dortefen.loginsdk.network.ResponseCallback;
import com.dortefen.loginsdk.network.ResponseParser;
import com.dortefen.loginsdk.network.WuBaRequest;
import com.dortefen.loginsdk.storage.BiometricRemindStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The login task under way: the biometric login request and its listeners, and the end of a
 * login that waited for an extra page (biometric guide, fill-in of user info).
 */
public class UserCenter {
    private static final UserCenter INSTANCE = new UserCenter();
    /**
     * Guarded by the instance lock; callbacks iterate over the copy from listeners(), so a
     * listener may unregister itself while it is being called.
     */
    private final List<DoRequestListener> loginListeners = new ArrayList<>();
    /**
     * The request started by biometricLogin, kept so it can be cancelled; it is cleared when the
     * request answers in any way.
     */
    private WuBaRequest<PassportCommonBean> currentTask;
    private boolean loginGuideBiometric;

    public interface DoRequestListener {
        void doRequestSuccess(PassportCommonBean bean);

        void doRequestWrong(PassportCommonBean bean);

        void doRequestWithException(Exception e);
    }

    public static UserCenter getUserInstance() {
        return INSTANCE;
    }

    public synchronized void registLoginRequestListener(DoRequestListener listener) {
        // Null and an already registered listener are ignored, so each listener is called at most
        // once per answer.
        if (listener != null && !loginListeners.contains(listener)) {
            loginListeners.add(listener);
        }
    }

    /** Removes a listener of the given task kind ("login" is the only one). */
    public synchronized void cancelDoRequestListener(DoRequestListener listener, String kind) {
        loginListeners.remove(listener);
    }

    private synchronized List<DoRequestListener> listeners() {
        return new ArrayList<>(loginListeners);
    }

    /** Logs in with the address the biometric verification gave; listeners get the answer. */
    public void biometricLogin(String url, int biometricType) {
        // WuBaRequest.cancel only flags the old request: it still runs, but its answer reaches
        // onCancel instead of the listeners.
        cancelCurrentLoginTask();
        currentTask = new WuBaRequest.PostBuilder<PassportCommonBean>(url)
                .addParam("biometrictype", String.valueOf(biometricType))
                .setParser(new ResponseParser<PassportCommonBean>() {
                    @Override
                    public PassportCommonBean parser(String json) {
                        return PassportCommonBean.parse(json);
                    }
                }).setCallback(new ResponseCallback<PassportCommonBean>() {
                    @Override
                    public void onSuccess(PassportCommonBean response) {
                        currentTask = null;
                        // A null response also lands in doRequestWrong, which then receives null.
                        if (response != null && response.isSucc()) {
                            AccountStore.save(response);
                            BiometricRemindStore.saveLoginOperate(44);
                            LoginEventDispatcher.dispatch(LoginEventDispatcher.EVENT_LOGIN, true, response.getMsg(), response);
                            for (DoRequestListener l : listeners()) {
                                l.doRequestSuccess(response);
                            }
                        } else {
                            for (DoRequestListener l : listeners()) {
                                l.doRequestWrong(response);
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        currentTask = null;
                        for (DoRequestListener l : listeners()) {
                            l.doRequestWithException(e);
                        }
                    }

                    @Override
                    public void onCancel() {
                        currentTask = null;
                    }
                }).build().execute();
    }

    public void cancelCurrentLoginTask() {
        if (currentTask != null) {
            currentTask.cancel();
            currentTask = null;
        }
    }

    public void setLoginGuideBiometric(boolean guide) {
        this.loginGuideBiometric = guide;
    }

    public boolean isLoginGuideBiometric() {
        return loginGuideBiometric;
    }

    /** The user finished the page shown after login: the login is reported as done. */
    public void setJumpToOtherSuccess(PassportCommonBean bean) {
        finish(true, bean);
    }

    public void setJumpToOtherFail(PassportCommonBean bean) {
        finish(false, bean);
    }

    /** The user filled in the account info the passport asked for: the saved login is done. */
    public void setJumpFillUserInfoSuccess() {
        // No bean is at hand here, so success is whatever LoginClient.isLogin() reports at this
        // moment, and nothing is saved.
        finish(LoginClient.isLogin(), null);
    }

    private void finish(boolean success, PassportCommonBean bean) {
        if (success && bean != null) {
            AccountStore.save(bean);
        }
        // Example: a bean whose msg is null takes the default success or failure text; a bean with
        // its own msg keeps that msg whether the login succeeded or not.
        String msg = bean != null && bean.getMsg() != null ? bean.getMsg() : (success ? "登录成功" : "登录失败");
        LoginSDKBean sdkBean = LoginSDKBeanParser.getLoginSDKBean(bean, new Request.Builder().setOperate(1).create());
        // Without a bean, the user id and name come from LoginClient's current login instead.
        if (bean == null) {
            sdkBean.setUserId(LoginClient.getUserID());
            sdkBean.setUserName(LoginClient.getUserName());
        }
        // The internal event goes out first, then the host's callback through LoginClient.
        LoginEventDispatcher.dispatch(LoginEventDispatcher.EVENT_LOGIN, success, msg, bean);
        LoginClient.dispatchLogin(success, msg, null, sdkBean);
    }
}
