/*
 * Keeps, for each app id listed in LoginConfig.authLoginAppIds, the data part of that app's
 * auth-info answer. loadConfig only records whether any ids are configured. loadAuthInfo sends one
 * request per id and stores the successful answers, and getAuthInfo reads them back. All of this
 * is shared through the single INSTANCE.
 */
package com.dortefen.loginsdk.auth;

import com.dortefen.loginsdk.login.LoginConfig;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.network.ApiUrls;
import com.dortefen.loginsdk.network.ResponseCallback;
import com.dortefen.loginsdk.network.ResponseParser;
import com.dortefen.loginsdk.network.WuBaRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Authorisation of other apps through this account: loads, per configured app id, whether
 * authorised login is open and the app's display info.
 */
public class AuthLoginManager {
    private static final AuthLoginManager INSTANCE = new AuthLoginManager();
    private final Map<String, String> authInfo = new HashMap<>();
    /**
     * volatile so a flag set by loadConfig on one thread is seen by isConfigLoaded on another.
     */
    private volatile boolean configLoaded;

    public static AuthLoginManager getInstance() {
        return INSTANCE;
    }

    public void loadConfig() {
        // A null or empty id list leaves the flag false; nothing is fetched here.
        configLoaded = LoginConfig.authLoginAppIds != null && !LoginConfig.authLoginAppIds.isEmpty();
    }

    public boolean isConfigLoaded() {
        return configLoaded;
    }

    public void loadAuthInfo() {
        if (LoginConfig.authLoginAppIds == null) {
            return;
        }
        // The requests run independently, and each answer is stored under the id it was sent for,
        // captured as the final loop variable.
        for (final String appId : LoginConfig.authLoginAppIds) {
            new WuBaRequest.GetBuilder<PassportCommonBean>(ApiUrls.getAuthInfoUrl()).addParam("appid", appId)
                    .setParser(new ResponseParser<PassportCommonBean>() {
                        @Override
                        public PassportCommonBean parser(String json) {
                            return PassportCommonBean.parse(json);
                        }
                    }).setCallback(new ResponseCallback<PassportCommonBean>() {
                        @Override
                        public void onSuccess(PassportCommonBean response) {
                            // Failed, errored or cancelled requests store nothing, so an earlier
                            // entry for that id stays.
                            if (response != null && response.isSucc()) {
                                // Each write and read locks the map, because answers and
                                // getAuthInfo callers may run on different threads.
                                synchronized (authInfo) {
                                    authInfo.put(appId, response.getDataJson());
                                }
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                        }

                        @Override
                        public void onCancel() {
                        }
                    }).build().execute();
        }
    }

    /**
     * Returns null for an id with no successful answer yet.
     */
    public String getAuthInfo(String appId) {
        synchronized (authInfo) {
            return authInfo.get(appId);
        }
    }
}
