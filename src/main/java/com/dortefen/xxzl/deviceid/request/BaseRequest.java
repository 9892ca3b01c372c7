package com.dortefen.xxzl.deviceid.request;

import com.dortefen.ServerUrls;
import com.dortefen.xxzl.deviceid.info.AppContext;
import com.dortefen.xxzl.deviceid.info.PrefStore;
import com.dortefen.xxzl.deviceid.info.SdkInfo;
import com.dortefen.xxzl.deviceid.net.Encoder;
import com.dortefen.xxzl.deviceid.sensor.GetDeviceidTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A device-id request: a JSON body posted to deviceid/&lt;path&gt; under the app's server base URL.
 * Every body carries the app key, the user id, the session, the package, the SDK version and the
 * ids kept so far.
 */
public abstract class BaseRequest {
    private final Encoder encoder = new Encoder();

    protected abstract String getPath();

    /** The fields of this request beside the common ones. */
    protected void fillBody(JSONObject body) throws JSONException {
    }

    public Encoder getEncoder() {
        return encoder;
    }

    public String getUrl() {
        String base = ServerUrls.defaultTalentUrl;
        return (base.endsWith("/") ? base : base + "/") + "deviceid/" + getPath();
    }

    public JSONObject getBody() {
        JSONObject body = new JSONObject();
        try {
            body.put("appKey", GetDeviceidTask.getAppKey())
                    .putOpt("appId", GetDeviceidTask.getAppId())
                    .putOpt("sessionId", GetDeviceidTask.getSessionId())
                    .put("pkg", AppContext.getPackageName())
                    .put("sdkVer", SdkInfo.VERSION)
                    .put("os", "android")
                    .put("cid", PrefStore.getCid())
                    .put("deviceId", PrefStore.getDeviceId());
            fillBody(body);
        } catch (JSONException ignored) {
        }
        return body;
    }
}
