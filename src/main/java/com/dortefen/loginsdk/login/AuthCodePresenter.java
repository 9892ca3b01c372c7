/*
 * Asks the passport for the asking app's authorisation code, using AuthInitPresenter's shared
 * request helper with its own URL. The registered action is wrapped. A granted code is handed to
 * the asking app through notifyAuthResult before the page's own action sees the result, and
 * failures reach only the page's action.
 */
package com.dortefen.loginsdk.login;

import android.content.Context;
import android.util.Pair;

import com.dortefen.loginsdk.auth.bean.ResponseAuthBean;
import com.dortefen.loginsdk.internal.LoginRequestUtils;
import com.dortefen.loginsdk.model.AuthInfoBean;
import com.dortefen.loginsdk.mvp.UIAction;
import com.dortefen.loginsdk.network.ApiUrls;

/**
 * Asks the passport for the authorisation code of the asking app; a code is handed to that app
 * at once.
 */
public class AuthCodePresenter extends LoginRxBasePresenter {
    private static final int ACTION_CODE = 1;

    public AuthCodePresenter(Context context) {
        super(context);
    }

    public void addAuthCodeAciton(final UIAction<Pair<Boolean, AuthInfoBean>> action) {
        addActionWith(ACTION_CODE, new UIAction<Pair<Boolean, AuthInfoBean>>() {
            @Override
            public void onUpdateUIElements(Pair<Boolean, AuthInfoBean> result) {
                // A code is delivered only when the flag is true and the code is 0. After a
                // network error, second is null and the flag false, so only the page's action
                // runs.
                if (result.first && result.second != null && result.second.getCode() == 0) {
                    ResponseAuthBean answer = new ResponseAuthBean();
                    answer.setCode(0);
                    answer.setMsg(result.second.getMsg());
                    answer.setAuthCode(result.second.getAuthCode());
                    LoginRequestUtils.notifyAuthResult(true, answer.getMsg(), answer);
                }
                action.onUpdateUIElements(result);
            }
        });
    }

    public void requestAuthCode(String authSource, String authId) {
        // Reuses the shared helper with ACTION_CODE, so the answer reaches the wrapped action
        // above.
        AuthInitPresenter.request(ApiUrls.getAuthCodeUrl(), authSource, authId, ACTION_CODE, this);
    }
}
