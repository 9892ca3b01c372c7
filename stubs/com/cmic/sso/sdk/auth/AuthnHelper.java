// Stand-in for China Mobile's one-tap sign-in SDK (com.cmic.sso.sdk): a plain stand-in that signs
// no one in. Every request answers that the carrier's gateway can't be reached from this device.
package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthnHelper {
    /** The SDK's code for "no usable China Mobile data network". */
    public static final String CODE_NO_GATEWAY = "200010";

    private static AuthnHelper instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long overTime = 8000;

    private AuthnHelper() {
    }

    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthnHelper();
        }
        return instance;
    }

    public void setOverTime(long millis) {
        this.overTime = millis;
    }

    public void getPhoneInfo(String appId, String appKey, TokenListener listener) {
        answer(listener);
    }

    public void loginAuth(String appId, String appKey, TokenListener listener) {
        answer(listener);
    }

    public void mobileAuth(String appId, String appKey, TokenListener listener) {
        answer(listener);
    }

    private void answer(final TokenListener listener) {
        if (listener == null) {
            return;
        }
        final JSONObject result = new JSONObject();
        try {
            result.put("resultCode", CODE_NO_GATEWAY);
            result.put("desc", "no gateway");
            result.put("resultDesc", "the carrier's sign-in gateway is not reachable");
        } catch (JSONException ignored) {
            // put only fails for non-finite numbers
        }
        handler.post(() -> listener.onGetTokenComplete(result));
    }
}
