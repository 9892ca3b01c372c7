package com.dortefen.loginsdk.internal;

import com.dortefen.loginsdk.model.PassportCommonBean;

/**
 * Login events inside the SDK, for the open login pages; override what you need.
 */
public class LoginEventCallback {
    public void onLoginFinished(boolean isSuccess, String msg, PassportCommonBean bean) {
    }

    public void onLogoutFinished(boolean isSuccess, String msg, PassportCommonBean bean) {
    }

    public void onAccountChanged(boolean isSuccess, String msg, PassportCommonBean bean) {
    }
}
