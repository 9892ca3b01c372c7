/*
 * Decodes a sender profile JSON into an avatar URL, a local-avatar flag and a user name, accepting
 * two spellings of each key. toString writes the values back out as JSON text under both
 * spellings.
 */
package com.dortefen.live.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SenderInfo {

    public static SenderInfo parse(String data) throws JSONException {

        SenderInfo senderInfo = new SenderInfo();

        // For empty input, all fields stay null and avatarIsLocal stays false.
        if (TextUtils.isEmpty(data)) {
            return senderInfo;
        }

        JSONObject dataObject = new JSONObject(data);

        // thumbnailImgUrl wins; headPic is read only when the first is empty or missing.
        String headerImg = dataObject.optString("thumbnailImgUrl");
        if (TextUtils.isEmpty(headerImg)) {
            headerImg = dataObject.optString("headPic");
        }
        senderInfo.avatarUrl =  headerImg;

        // anything that is not an http(s) address is treated as a local avatar
        if (senderInfo.avatarUrl != null && !senderInfo.avatarUrl.startsWith("http")) {
            // A missing avatar also sets this flag, because optString gives an empty string, which
            // does not start with http.
            senderInfo.avatarIsLocal = true;
        }

        String userName = null;
        userName = dataObject.optString("nickname");
        if (TextUtils.isEmpty(userName)) {
            userName = dataObject.optString("nickName");
        }
        senderInfo.userName =  userName;

        return senderInfo;
    }

    /**
     * Writes avatarUrl and userName each under both key spellings that parse accepts.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("{ \"thumbnailImgUrl\":\"").append(avatarUrl).append("\",")
                .append("\"nickname\":\"").append(userName).append("\",")
                .append("\"headPic\":\"").append(avatarUrl).append("\",")
                .append("\"nickName\":\"").append(userName).append("\"}");
        return sb.toString();
    }


    public String avatarUrl;
    public boolean avatarIsLocal;
    public String userName;
}
