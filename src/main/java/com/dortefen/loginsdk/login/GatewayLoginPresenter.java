/*
 * Posts the carrier one-tap result (session id, payload, operator) with the configured gateway app
 * id to the passport's gateway login URL. The shared login callback reports the outcome to the
 * action registered under ACTION_LOGIN, and on success it also saves the account and dispatches
 * the login result.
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
 * Carrier one-tap login: hands the carrier token to the passport.
 */
public class GatewayLoginPresenter extends LoginRxBasePresenter {
    private static final int ACTION_LOGIN = 1;

    public GatewayLoginPresenter(Context context) {
        super(context);
    }

    public void addGatewayLoginAction(UIAction<Pair<Boolean, PassportCommonBean>> action) {
        addActionWith(ACTION_LOGIN, action);
    }

    public void gatewayLogin(String sessionId, String data, int operator) {
        Map<String, String> params = new HashMap<>();
        // Null values go out as empty strings rather than being left out, so all four parameters
        // are always sent; gatewayLoginAppId has no default and stays null until it is set.
        params.put("sessionid", sessionId == null ? "" : sessionId);
        params.put("data", data == null ? "" : data);
        params.put("operator", String.valueOf(operator));
        params.put("appid", LoginConfig.gatewayLoginAppId == null ? "" : LoginConfig.gatewayLoginAppId);
        postPassport(ApiUrls.getGatewayLoginUrl(), params, loginCallback(ACTION_LOGIN));
    }
}
