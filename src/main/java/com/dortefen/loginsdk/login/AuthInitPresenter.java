/*
 * Loads what the authorisation page shows for an asking app. The static request helper is shared
 * with AuthCodePresenter. It posts source and appid, parses the reply with AuthInfoBean.parse, and
 * reports a Pair of (ok, bean) to the given presenter under the given action id.
 */
package com.dortefen.loginsdk.login;

import android.content.Context;
import android.util.Pair;

import com.dortefen.loginsdk.model.AuthInfoBean;
import com.dortefen.loginsdk.mvp.UIAction;
import com.dortefen.loginsdk.network.ApiUrls;
import com.dortefen.loginsdk.network.ResponseCallback;
import com.dortefen.loginsdk.network.ResponseParser;
import com.dortefen.loginsdk.network.WuBaRequest;

/**
 * Loads what the authorisation page shows for an asking app.
 */
public class AuthInitPresenter extends LoginRxBasePresenter {
    private static final int ACTION_INIT = 1;

    public AuthInitPresenter(Context context) {
        super(context);
    }

    public void addAuthInitAction(UIAction<Pair<Boolean, AuthInfoBean>> action) {
        addActionWith(ACTION_INIT, action);
    }

    public void requestAuthInit(String authSource, String authId) {
        request(ApiUrls.getAuthInfoUrl(), authSource, authId, ACTION_INIT, this);
    }

    /**
     * Package-private and static, so other presenters here can reuse it with their own URL and
     * action id. The result goes to whatever action that presenter registered for actionId.
     */
    static void request(String url, String authSource, String authId, final int actionId, final LoginRxBasePresenter presenter) {
        new WuBaRequest.PostBuilder<AuthInfoBean>(url)
                .addParam("source", authSource)
                .addParam("appid", authId)
                .setParser(new ResponseParser<AuthInfoBean>() {
                    @Override
                    public AuthInfoBean parser(String json) {
                        return AuthInfoBean.parse(json);
                    }
                }).setCallback(new ResponseCallback<AuthInfoBean>() {
                    @Override
                    public void onSuccess(AuthInfoBean response) {
                        // The flag is true only for a parsed reply with code 0. A reply with a
                        // non-zero code gives (false, bean), so the page can still read its
                        // message.
                        presenter.callActionWith(actionId, new Pair<Boolean, AuthInfoBean>(response != null && response.getCode() == 0, response));
                    }

                    @Override
                    public void onError(Exception e) {
                        // A request failure gives (false, null), so receivers must check for null
                        // before reading second.
                        presenter.callActionWith(actionId, new Pair<Boolean, AuthInfoBean>(false, null));
                    }
                }).build().execute();
    }
}
