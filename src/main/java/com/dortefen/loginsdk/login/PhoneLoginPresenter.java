/*
 * Posts the phone number, the code, the token code and the code type to the passport's phone-login
 * URL. Results go through the shared login callback under ACTION_LOGIN, which saves the account
 * and dispatches the result on success.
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
 * Login with a phone number and the code sent to it.
 */
public class PhoneLoginPresenter extends LoginRxBasePresenter {
    private static final int ACTION_LOGIN = 1;

    public PhoneLoginPresenter(Context context) {
        super(context);
    }

    public void addLoginResponseAction(UIAction<Pair<Boolean, PassportCommonBean>> action) {
        addActionWith(ACTION_LOGIN, action);
    }

    public void loginWithPhone(String mobile, String code, String tokenCode, String codeType) {
        Map<String, String> params = new HashMap<>();
        // Only tokenCode is defaulted to an empty string; a null mobile, code or type is put into
        // the map as null.
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("tokencode", tokenCode == null ? "" : tokenCode);
        params.put("type", codeType);
        postPassport(ApiUrls.getPhoneLoginUrl(), params, loginCallback(ACTION_LOGIN));
    }
}
