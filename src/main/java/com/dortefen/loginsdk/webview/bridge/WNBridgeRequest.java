/*
 * Parsed form of one bridge call from the page. json2JsRequest turns the prompt text, a JSON
 * object with reqFunction and optional reqParams, tranParams and jsCallback, into a request. The
 * typed getters read from reqParams and return defaults when a key or the whole object is missing.
 * tranParams and jsCallback are package-visible so BridgeResponder can echo the first and call the
 * second, and toString returns the exact text received.
 */
package com.dortefen.loginsdk.webview.bridge;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.TicketBean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5协议链接的请求、响应
 */
public class WNBridgeRequest implements Serializable {

    private static final String TAG = "WNBridgeRequest";

    private JSONObject params;
    private String requestFunction;
    String tranParams;
    String jsCallback;
    private String rawJson;

    /**
     * optString returns "" for a missing key and turns non-string values into text, so 5 becomes
     * "5"; callers use hasParams to tell a missing key from an empty value.
     */
    public String getStringParams(String key) {
        if (params != null) {
            return params.optString(key);
        }
        return "";
    }

    /**
     * optInt gives 0 when the key is missing or not a number, and it parses numeric strings such
     * as "2"; hasParams is needed to tell an absent key from 0.
     */
    public int getIntParams(String key) {
        if (params != null) {
            return params.optInt(key);
        }
        return 0;
    }

    public boolean hasParams(String key) {
        return params != null && params.has(key);
    }

    @Nullable
    public JSONObject getJsonParams(String key) {
        if (params != null) {
            return params.optJSONObject(key);
        }
        return null;
    }

    public boolean getBooleanParams(String key, boolean defaultValue) {
        return params != null ? params.optBoolean(key, defaultValue) : defaultValue;
    }

    /**
     * ticket may arrive as a JSON array or as a string holding one, and both forms are accepted.
     * An unparseable string, a missing key or an empty array yields an empty list, never null.
     */
    @NonNull
    public ArrayList<TicketBean> getTickets() {
        ArrayList<TicketBean> result = new ArrayList<>();
        if (params == null || !params.has("ticket")) {
            return result;
        }
        JSONArray jsonArray = null;
        Object objectValue = params.opt("ticket");
        if (objectValue instanceof String) {
            try {
                jsonArray = new JSONArray((String) objectValue);
            } catch (JSONException e) {
                e.printStackTrace();
                LOGGER.d(TAG, "Tickets:", e);
            }
        } else {
            jsonArray = params.optJSONArray("ticket");
        }

        if (jsonArray == null || jsonArray.length() == 0) {
            LOGGER.d(TAG, "jsonArray \u4e3a\u7a7a\u6216\u8005\u957f\u5ea6\u4e3a0");
            return result;
        }

        int len = jsonArray.length();
        for (int i = 0; i < len; ++i) {
            // Each element becomes one TicketBean, in array order.
            JSONObject item = jsonArray.optJSONObject(i);
            TicketBean te = new TicketBean();
            te.decode(item);
            result.add(te);
        }
        return result;
    }

    public static WNBridgeRequest json2JsRequest(String data) {
        if(TextUtils.isEmpty(data)){
            return null;
        }
        try {
            WNBridgeRequest mRequest = new WNBridgeRequest();

            JSONObject json = new JSONObject(data);
            // reqFunction is the only required field. A missing or empty value returns null, as do
            // empty input and text that is not a JSON object.
            String reqF = json.optString("reqFunction");
            if (TextUtils.isEmpty(reqF)){
                return null;
            }
            mRequest.requestFunction = reqF;
            try {
                if (json.has("reqParams")) {
                    // If reqParams is not an object, params stays null, so every getter returns
                    // its default.
                    mRequest.params = json.optJSONObject("reqParams");
                }
            } catch (Exception e) {
                e.printStackTrace();
                LOGGER.d(TAG, "requestParams:" +json.optString("reqParams") + "\n", e);
            }
            if (json.has("tranParams")) {
                mRequest.tranParams = json.optString("tranParams");
            }
            if (json.has("jsCallback")) {
                mRequest.jsCallback = json.optString("jsCallback");
            }
            mRequest.rawJson = data;
            return mRequest;
        } catch (Exception e) {
            LOGGER.d(TAG, "json2JsRequest exception", e);
            e.printStackTrace();
        }
        return null;
    }

    public String getRequestFunction() {
        return requestFunction;
    }

    @Override
    public String toString() {
        return rawJson;
    }
}
