/*
 * Holds the remote config as one JSON object, both in memory and in private preferences. init
 * loads the stored copy, refresh fetches the data object of the config address, and update
 * replaces both copies with it. The getters read the in-memory object with fallbacks, and every
 * read or write of it happens inside a synchronized static method.
 */
package com.dortefen.loginsdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortefen.loginsdk.login.LoginConfig;
import com.dortefen.loginsdk.network.ApiUrls;
import com.dortefen.loginsdk.network.ResponseCallback;
import com.dortefen.loginsdk.network.ResponseParser;
import com.dortefen.loginsdk.network.WuBaRequest;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Remote switches and texts of the login pages (button titles, biometric switches). The last
 * answer of the passport config address is kept in preferences; absent keys give the default.
 */
public class AppConfig {
    private static final String PREFS = "loginsdk_app_config";
    private static JSONObject sConfig = new JSONObject();

    private static SharedPreferences prefs() {
        Context c = LoginConfig.appContext;
        // Before LoginConfig.appContext is set there are no preferences: init does nothing, and
        // update keeps the answer in memory only.
        return c == null ? null : c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized void init() {
        SharedPreferences p = prefs();
        if (p == null) {
            return;
        }
        try {
            sConfig = new JSONObject(p.getString("config", "{}"));
        } catch (Exception e) {
            sConfig = new JSONObject();
        }
    }

    private static synchronized void update(JSONObject data) {
        JSONObject merged = new JSONObject();
        try {
            // Copies into a fresh object, so keys missing from the new answer are dropped rather
            // than kept from the old config; if copying throws midway, the keys copied so far are
            // kept.
            for (Iterator<String> it = data.keys(); it.hasNext(); ) {
                String key = it.next();
                merged.put(key, data.get(key));
            }
        } catch (Exception ignored) {
        }
        sConfig = merged;
        SharedPreferences p = prefs();
        if (p != null) {
            // apply writes in the background, so the in-memory copy is current before the stored
            // one.
            p.edit().putString("config", merged.toString()).apply();
        }
    }

    /** Fetches the current config; a failure keeps what is stored. */
    public static void refresh() {
        new WuBaRequest.GetBuilder<JSONObject>(ApiUrls.getAppConfigUrl()).setParser(new ResponseParser<JSONObject>() {
            @Override
            public JSONObject parser(String json) throws Exception {
                JSONObject root = new JSONObject(json);
                // A missing data object parses to null, which onSuccess ignores.
                return root.optJSONObject("data");
            }
        }).setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    update(response);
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

    public static synchronized String getString(String key) {
        return sConfig.optString(key, "");
    }

    public static synchronized boolean getBoolean(String key, boolean defaultValue) {
        return sConfig.optBoolean(key, defaultValue);
    }

    public static synchronized long getLong(String key, long defaultValue) {
        return sConfig.optLong(key, defaultValue);
    }
}
