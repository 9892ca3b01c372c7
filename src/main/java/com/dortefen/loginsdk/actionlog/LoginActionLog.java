package com.dortefen.loginsdk.actionlog;

import android.content.Context;

import com.dortefen.loginsdk.external.ILoginAction;

/**
 * Client action logs of the login pages, handed to the host's ILoginAction.
 */
public class LoginActionLog {
    private static ILoginAction sLoginAction;

    public static void setLoginActionLog(ILoginAction action) {
        sLoginAction = action;
    }

    public static void writeClientLog(Context context, String pageType, String actionType, String... params) {
        if (sLoginAction != null) {
            sLoginAction.writeActionLog(pageType, actionType, params);
        }
    }
}
