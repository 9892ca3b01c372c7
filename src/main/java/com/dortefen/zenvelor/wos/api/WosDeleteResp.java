/*
 * Result of a delete call, parsed from the reply's code (-1 if absent) and message. It can also be
 * built directly, as deleteFile does with code -3 and "cancel" when cancelled before sending.
 */
package com.dortefen.zenvelor.wos.api;

import org.json.JSONObject;

public class WosDeleteResp {
    public final int code;
    public final String message;

    public WosDeleteResp() {
        code = -1;
        message = "";
    }

    public WosDeleteResp(final int code, final String message) {
        this.code = code;
        this.message = message;
    }

    public WosDeleteResp(final JSONObject jsonObject) {
        code = jsonObject.optInt("code", -1);
        message = jsonObject.optString("message");
    }

    @Override
    public String toString() {
        return "WosDeleteResp{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
