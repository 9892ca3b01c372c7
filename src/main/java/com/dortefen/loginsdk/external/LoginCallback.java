/*
 * Listener hooks that LoginClient calls on each registered listener. Each hook gets a success flag
 * and a message; the login, check and fetch hooks also get a bean, which may be null.
 */
package com.dortefen.loginsdk.external;

import androidx.annotation.Nullable;

import com.dortefen.loginsdk.model.LoginSDKBean;

/**
 * Results of the login SDK, registered through LoginClient.register.
 */
public interface LoginCallback {
    /**
     * dispatchLogin calls this hook and then onLoginFinished with the same arguments, so a
     * listener that implements both sees each login twice.
     */
    void onLogin58Finished(boolean isSuccess, String msg, @Nullable LoginSDKBean bean);

    void onLoginFinished(boolean isSuccess, String msg, @Nullable LoginSDKBean bean);

    void onCheckPPUFinished(boolean isSuccess, String msg, @Nullable LoginSDKBean bean);

    void onFetchUserInfoFinished(boolean isSuccess, String msg, @Nullable LoginSDKBean bean);

    void onLogoutFinished(boolean isSuccess, String msg);

    void onOffAccountFinished(boolean isSuccess, String msg);

    void onSocialAccountBound(boolean isSuccess, String msg);

    void onBindPhoneFinished(boolean isSuccess, String msg);

    void onUnBindPhoneFinished(boolean isSuccess, String msg);

    void onUnbindThird(boolean isSuccess, String msg);

    void onWXAuthUploaded(boolean isSuccess, String msg);

    /**
     * errcode is -1 and token is empty when no response body arrived.
     */
    void onSMSCodeSendFinished(boolean isSuccess, String msg, int errcode, String token);
}
