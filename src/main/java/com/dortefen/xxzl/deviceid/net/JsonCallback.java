package com.dortefen.xxzl.deviceid.net;

import org.json.JSONObject;

/**
 * Answer of one device-id request: the JSON body, or null with the error.
 */
public interface JsonCallback {
    void onJsonResponse(HttpConnection conn, HttpError err, JSONObject resp);
}
