/*
 * Turns the extra JSON string attached to a user into a display name and an avatar, reading each
 * from either of two key spellings. toString writes the values back out under the same four keys
 * that fromJson reads.
 */
package com.dortefen.live.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取扩展信息
 */
public class LiveExtJsonBean {

    /**
     * 用户名称
     */
    public String userName;

    /**
     * 头像地址
     */
    public String avatarUrl;

    /**
     * 是否是本地图片
     */
    public boolean localAvatar;

    public static LiveExtJsonBean fromJson(String json) throws JSONException {
        LiveExtJsonBean resultBean = new LiveExtJsonBean();
        // Empty or null input gives a bean with a null name and avatar instead of throwing; only
        // non-empty malformed text raises JSONException.
        if(TextUtils.isEmpty(json)){
            return resultBean;
        }
        JSONObject jsonObject = new JSONObject(json);
        String avatarUrl = jsonObject.optString("thumbnailImgUrl");
        // optString returns "" for a missing key, so an absent or empty thumbnailImgUrl falls back
        // to headPic.
        if(TextUtils.isEmpty(avatarUrl)){
            avatarUrl = jsonObject.optString("headPic");
        }
        resultBean.avatarUrl = avatarUrl;
        // optString never returns null, so every value lacking the "http" prefix is flagged as
        // local, including "" when both avatar keys are missing.
        if(avatarUrl != null && !avatarUrl.startsWith("http")){
            resultBean.localAvatar = true;
        }
        // The lower-case nickname key wins; nickName is read only when nickname is missing or
        // empty.
        String nickname = jsonObject.optString("nickname");
        if (TextUtils.isEmpty(nickname)) {
            nickname = jsonObject.optString("nickName");
        }
        resultBean.userName = nickname;
        return resultBean;
    }

    @Override
    public String toString() {
        return "{ \"thumbnailImgUrl\":\"" + avatarUrl + "\",\"nickname\":\"" + userName + "\",\"headPic\":\"" + avatarUrl + "\",\"nickName\":\"" + userName +"\"}";
    }
}
