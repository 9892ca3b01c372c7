/*
 * Process-wide login session: a singleton created on first use that caches a LoginSDKBean set by
 * callers. Login status, ticket and user ID are read from LoginClient on each call, so they never
 * depend on the cached bean.
 */
package com.dortefen.town.login.model;

import android.text.TextUtils;

import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.model.LoginSDKBean;

/**
 * 保存用户信息
 */
public class UserSession {

    private static UserSession instance;
    private LoginSDKBean userInfo;

    private UserSession() {
    }

    public static UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }


    public void setUserInfo(LoginSDKBean userInfo) {
        this.userInfo = userInfo;
    }


    public LoginSDKBean getUserInfo() {
        return userInfo;
    }


    public void clearUserInfo() {
        userInfo = null;
    }


    /**
     * True only when LoginClient reports a login and the PPU ticket is non-empty; a null ticket
     * counts as logged out.
     */
    public boolean isLogin() {
        return LoginClient.isLogin() && !TextUtils.isEmpty(getTicket());
    }

    public String getTicket() {
        return LoginClient.getTicket(".58.com", "PPU");
    }

    public String getUserId() {
        return LoginClient.getUserID();
    }

    /**
     * Leaves the cached userInfo in place; clearUserInfo must be called separately to drop it.
     */
    public void logout() {
        if (LoginClient.isLogin()) {
            LoginClient.logoutAccount();
        }
    }


}
