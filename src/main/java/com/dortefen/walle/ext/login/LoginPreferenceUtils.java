/*
 * Static helpers that pass each login, bind, unbind and query call straight to LoginApi, except
 * bindSina, which launches the login client itself with the application context. Results come back
 * through a Receiver subclass added and removed with registerReceiver and unregisterReceiver. Its
 * overrides of the LoginApi callbacks map each result onto an onXxxFinishReceived hook, so a
 * caller overrides only the hooks it needs.
 */
package com.dortefen.walle.ext.login;

import android.content.Intent;

import com.dortefen.ApplicationHolder;
import com.dortefen.loginsdk.external.LoginClient;

/**
 * Login helpers for the web and live modules, over LoginApi (the login component); results come
 * to a Receiver registered with registerReceiver.
 */
public class LoginPreferenceUtils {

    /**
     * The constructors hand one or several request codes to LoginApi.LoginReceiver; every hook
     * below is empty unless overridden, so unhandled results are dropped.
     */
    public static class Receiver extends LoginApi.LoginReceiver {
        public Receiver(int requestCode) {
            super(requestCode);
        }

        public Receiver(int[] requestCodes) {
            super(requestCodes);
        }

        public void onLoginFinishReceived(int requestCode, boolean isSuccess, Intent data) {
        }

        public void onBindFinishReceived(boolean isSuccess, Intent data) {
        }

        /** A social (WeChat) bind result; by default handled as any bind result. */
        public void onWeChatBindFinishReceived(boolean isSuccess, Intent data) {
            onBindFinishReceived(isSuccess, data);
        }

        public void onUnbindFinishReceived(boolean isSuccess, Intent data) {
        }

        public void onWeChatAuthFinishReceived(boolean isSuccess, Intent data) {
        }

        @Override
        public void onLoginResult(int requestCode, boolean success, Intent data) {
            onLoginFinishReceived(requestCode, success, data);
        }

        @Override
        public void onSocialBindResult(boolean success, Intent data) {
            // Social bind results go to the WeChat hook, which by default falls through to
            // onBindFinishReceived, so phone and social binds both reach that one hook unless the
            // WeChat hook is overridden.
            onWeChatBindFinishReceived(success, data);
        }

        @Override
        public void onPhoneBindResult(boolean success, Intent data) {
            // Phone bind results skip the WeChat hook and go straight to the shared bind hook.
            onBindFinishReceived(success, data);
        }

        @Override
        public void onWxUnbindResult(boolean success, Intent data) {
            onUnbindFinishReceived(success, data);
        }

        @Override
        public void onAuthResult(boolean success, Intent data) {
            // Auth results reach only the WeChat auth hook, not the bind hook.
            onWeChatAuthFinishReceived(success, data);
        }
    }

    public static void registerReceiver(Receiver receiver) {
        LoginApi.registerReceiver(receiver);
    }

    public static void unregisterReceiver(Receiver receiver) {
        LoginApi.unregisterReceiver(receiver);
    }

    public static boolean isLogin() {
        return LoginApi.isLogin();
    }

    public static String getUserId() {
        return LoginApi.getUserId();
    }

    /** The login ticket (PPU); the provider answers it under query code 4, read by getUserAvatar. */
    public static String getToken() {
        return LoginApi.getUserAvatar();
    }

    public static boolean isWeChatBound() {
        return LoginApi.isWeChatBound();
    }

    public static void login(int requestCode) {
        LoginApi.startTradelineLogin(requestCode);
    }

    public static void logout() {
        LoginApi.logout();
    }

    public static void bindPhone() {
        LoginApi.startPhoneBind(0);
    }

    public static void bindQQ() {
        LoginApi.startQQBind();
    }

    public static void bindWeChat() {
        LoginApi.startSocialBind(0);
    }

    /** Weibo has no provider command: the login SDK's Weibo page (operate 25) is opened. */
    public static void bindSina() {
        // The application comes from ApplicationHolder, so no caller context is needed here.
        LoginClient.launch(ApplicationHolder.getApplication(), 25);
    }

    public static void requestWeChatAuth() {
        LoginApi.registerWxAuth();
    }

    public static void unbindWeChat() {
        LoginApi.startWxUnbind(0);
    }
}
