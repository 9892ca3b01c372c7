/*
 * Password login. The username and password are posted to the passport login URL.
 * loginCallback(ACTION_LOGIN) sends the outcome to the action registered under the same id by
 * addLoginResponseAction.
 */
package com.dortefen.loginsdk.login;

import android.content.Context;
import android.util.Pair;

import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.mvp.UIAction;
import com.dortefen.loginsdk.network.ApiUrls;

import java.util.HashMap;
import java.util.Map;

/**
 * Account-and-password login.
 */
public class AccountLoginPresenter extends LoginRxBasePresenter {
    private static final int ACTION_LOGIN = 1;

    public AccountLoginPresenter(Context context) {
        super(context);
    }

    public void addLoginResponseAction(UIAction<Pair<Boolean, PassportCommonBean>> action) {
        addActionWith(ACTION_LOGIN, action);
    }

    public void loginWithAccountPassword(String userName, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("username", userName);
        params.put("password", password);
        postPassport(ApiUrls.getLoginUrl(), params, loginCallback(ACTION_LOGIN));
    }
}
