/*
 * Final result of an upload, either parsed from the server reply or built locally. uploadFile
 * builds it locally with code -2 for oversized files and -3 on cancel.
 */
package com.dortefen.zenvelor.wos.api;

import android.text.TextUtils;

import org.json.JSONObject;

public class WosUploadEndResp {
    public final int code;
    public final String message;
    public final String url;

    public WosUploadEndResp() {
        code = -1;
        message = "";
        url = "";
    }

    public WosUploadEndResp(int code, String msg) {
        this.code = code;
        this.message = msg;
        this.url = "";
    }

    public WosUploadEndResp(int code, String msg, String url) {
        this.code = code;
        this.message = msg;
        this.url = url;
    }

    public WosUploadEndResp(JSONObject jsonObject) {
        code = jsonObject.optInt("code", -1);
        message = jsonObject.optString("message");
        JSONObject dataObj = jsonObject.optJSONObject("data");
        if (dataObj != null) {
            // access_url is preferred, and url is read only when access_url is missing or empty.
            // For example, data {"url":"u"} gives url "u", and a reply with no data object gives
            // an empty url.
            String url1 = dataObj.optString("access_url");
            if (TextUtils.isEmpty(url1)) {
                url1 = dataObj.optString("url");
            }
            url = url1;
        } else {
            url = "";
        }
    }

    @Override
    public String toString() {
        return "WosUploadEndResp{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
