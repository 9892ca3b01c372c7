/*
 * Holds the result of a profile upload. parse fills code and msg from the server JSON and the
 * nickname and avatar URL from its data object, while the constructor alone builds the local
 * results. A body that cannot be parsed becomes code -1 with a fixed message instead of an
 * exception.
 */
package com.dortefen.loginsdk.model;

import org.json.JSONObject;

/**
 * Answer of a profile upload: code 0 success; local codes -10 bad arguments, -11 upload error,
 * -12 cancelled.
 */
public class NameAvatarResponse {
    private final int code;
    private final String msg;
    private String nickName;
    private String headUrl;

    public NameAvatarResponse(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public static NameAvatarResponse parse(String json) {
        try {
            JSONObject root = new JSONObject(json);
            // A missing code reads as -1, and a missing msg as an empty string.
            NameAvatarResponse r = new NameAvatarResponse(root.optInt("code", -1), root.optString("msg"));
            JSONObject data = root.optJSONObject("data");
            if (data != null) {
                // Missing keys stay null, so a caller can tell which of the two values the server
                // returned.
                r.nickName = data.optString("nickname", null);
                r.headUrl = data.optString("headurl", null);
            }
            return r;
        } catch (Exception e) {
            return new NameAvatarResponse(-1, "数据解析异常");
        }
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadUrl() {
        return headUrl;
    }
}
