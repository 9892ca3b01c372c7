/*
 * Implements every LoginCallback method with an empty body, so a caller subclasses it and
 * overrides only the events it needs. Any result reaching an un-overridden method is silently
 * dropped.
 */
package com.dortefen.loginsdk.external;

import androidx.annotation.Nullable;

import com.dortefen.loginsdk.model.LoginSDKBean;

/**
 * LoginCallback with empty bodies: override what you need.
 */
public class SimpleLoginCallback implements LoginCallback {
    /**
     * For login-type results, LoginRequestUtils.dispatchResult calls both this method and
     * onLoginFinished with the same arguments. Overriding both therefore handles each login twice.
     */
    @Override
    public void onLogin58Finished(boolean isSuccess, String msg, @Nullable LoginSDKBean bean) {
    }

    @Override
    public void onLoginFinished(boolean isSuccess, String msg, @Nullable LoginSDKBean bean) {
    }

    @Override
    public void onCheckPPUFinished(boolean isSuccess, String msg, @Nullable LoginSDKBean bean) {
    }

    @Override
    public void onFetchUserInfoFinished(boolean isSuccess, String msg, @Nullable LoginSDKBean bean) {
    }

    @Override
    public void onLogoutFinished(boolean isSuccess, String msg) {
    }

    @Override
    public void onOffAccountFinished(boolean isSuccess, String msg) {
    }

    @Override
    public void onSocialAccountBound(boolean isSuccess, String msg) {
    }

    @Override
    public void onBindPhoneFinished(boolean isSuccess, String msg) {
    }

    @Override
    public void onUnBindPhoneFinished(boolean isSuccess, String msg) {
    }

    @Override
    public void onUnbindThird(boolean isSuccess, String msg) {
    }

    @Override
    public void onWXAuthUploaded(boolean isSuccess, String msg) {
    }

    @Override
    public void onSMSCodeSendFinished(boolean isSuccess, String msg, int errcode, String token) {
    }
}
