package com.dortefen.xxzl.deviceid.request;

import com.dortefen.xxzl.deviceid.config.DeviceCache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the smart-id config of the given type, with the digest of the cached collection
 * config; data is the Base64 of the encrypted "smart id config[\1\1tracker config]".
 */
public class ConfigRequest extends BaseRequest {
    private final int type;

    public ConfigRequest(int type) {
        this.type = type;
    }

    @Override
    protected String getPath() {
        return "config";
    }

    @Override
    protected void fillBody(JSONObject body) throws JSONException {
        body.put("type", type).put("cfgDigest", DeviceCache.getInstance().loadDigest());
    }
}
