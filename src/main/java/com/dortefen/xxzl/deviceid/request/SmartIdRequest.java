package com.dortefen.xxzl.deviceid.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the device features for a smart id: data "smartId\1\1sid\1\1cid[\1\1smart id config]".
 */
public class SmartIdRequest extends BaseRequest {
    private String payload;

    public void setPayload(String payload) {
        this.payload = payload;
    }

    @Override
    protected String getPath() {
        return "smartid";
    }

    @Override
    protected void fillBody(JSONObject body) throws JSONException {
        body.putOpt("payload", payload);
    }
}
