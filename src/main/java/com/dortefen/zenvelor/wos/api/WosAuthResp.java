/*
 * Reply of the credential request. code defaults to -1 when absent, auth is read from the data key
 * and fileName from filename, each an empty string if missing. The no-argument constructor gives
 * the same -1 and empty values.
 */
package com.dortefen.zenvelor.wos.api;

import org.json.JSONObject;

public class WosAuthResp {
    public final int code;
    public final String message;
    public final String auth;
    public final String fileName;

    public WosAuthResp() {
        code = -1;
        message = "";
        auth = "";
        fileName = "";
    }

    public WosAuthResp(final JSONObject jsonObject) {
        code = jsonObject.optInt("code", -1);
        message = jsonObject.optString("message");
        auth = jsonObject.optString("data");
        fileName = jsonObject.optString("filename");
    }

    @Override
    public String toString() {
        return "WosAuthResp{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", auth='" + auth + '\'' +
                ", filename='" + fileName + '\'' +
                '}';
    }
}
