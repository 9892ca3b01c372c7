/*
 * Holds SMS token codes in their own preferences file, keyed by page name, plus an in-memory flag
 * for a login in progress, all through one shared instance.
 */
package com.dortefen.loginsdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortefen.loginsdk.login.LoginConfig;

/**
 * Per-page values that outlive the page: the SMS token code of a code request, and whether a
 * login is under way.
 */
public class PreferenceStore {
    private static final PreferenceStore INSTANCE = new PreferenceStore();
    /**
     * Volatile so a flag set on one thread is seen on others; it lives only in memory and is false
     * again after a process restart.
     */
    private volatile boolean loginInProgress;

    public static PreferenceStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        Context c = LoginConfig.appContext;
        return c == null ? null : c.getSharedPreferences("loginsdk_pref", Context.MODE_PRIVATE);
    }

    public void saveTokenCode(String page, String tokenCode) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putString("token_code_" + page, tokenCode).apply();
        }
    }

    /**
     * Gives "" when no code was saved for the page or the app context is not set.
     */
    public String getTokenCode(String page) {
        SharedPreferences p = prefs();
        return p == null ? "" : p.getString("token_code_" + page, "");
    }

    public void setLoginInProgress(boolean inProgress) {
        loginInProgress = inProgress;
    }

    public boolean isLoginInProgress() {
        return loginInProgress;
    }
}
