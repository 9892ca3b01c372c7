// Stand-in for China Mobile's one-tap sign-in SDK (com.cmic.sso.sdk), which no registry serves.
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public interface TokenListener {
    void onGetTokenComplete(JSONObject result);
}
