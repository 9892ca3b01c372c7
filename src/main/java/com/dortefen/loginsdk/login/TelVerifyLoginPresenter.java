/*
 * Completes a held-back login by posting the phone, the code and the held login's fields from the
 * page arguments to the safe-login URL. The outcome is reported through the shared login callback
 * under ACTION_LOGIN. bindData and setTokenCode should run before requestSafeLogin; without them
 * every argument-derived field goes out as an empty string or false.
 */
package com.dortefen.loginsdk.login;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.mvp.UIAction;
import com.dortefen.loginsdk.network.ApiUrls;

import java.util.HashMap;
import java.util.Map;

/**
 * Second step of a risky login: the code sent to the account's phone finishes the login that was
 * held back (the page arguments carry the held login's token).
 */
public class TelVerifyLoginPresenter extends LoginRxBasePresenter {
    private static final int ACTION_LOGIN = 1;
    /**
     * Starts as an empty Bundle and bindData ignores null, so the reads in requestSafeLogin never
     * hit a null Bundle.
     */
    private Bundle arguments = new Bundle();
    private String tokenCode;

    public TelVerifyLoginPresenter(Context context) {
        super(context);
    }

    public void bindData(Bundle args) {
        if (args != null) {
            arguments = args;
        }
    }

    public void setTokenCode(String tokenCode) {
        this.tokenCode = tokenCode;
    }

    public void addSafeGuardLoginAction(UIAction<Pair<Boolean, PassportCommonBean>> action) {
        addActionWith(ACTION_LOGIN, action);
    }

    public void requestSafeLogin(String mobile, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("tokencode", tokenCode == null ? "" : tokenCode);
        params.put("token", arguments.getString("token", ""));
        params.put("warnkey", arguments.getString("warnkey", ""));
        params.put("username", arguments.getString("username", ""));
        // A missing isthird key reads as false, and String.valueOf sends it as the text "false".
        params.put("isthird", String.valueOf(arguments.getBoolean("isthird")));
        params.put("thirdlogintype", arguments.getString("thirdlogintype", ""));
        postPassport(ApiUrls.getSafeLoginUrl(), params, loginCallback(ACTION_LOGIN));
    }
}
