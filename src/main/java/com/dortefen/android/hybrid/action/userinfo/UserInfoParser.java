/*
 * Builds a UserInfoBean named get_user_info from the page's JSON, setting key and callback only
 * when each is present. A null object returns null.
 */
package com.dortefen.android.hybrid.action.userinfo;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoParser extends WebActionParser {

    @Override
    public ActionBean parseWebjson(JSONObject jsonObject) throws JSONException {
        return parseUserInfo(jsonObject);
    }

    public UserInfoBean parseUserInfo(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        UserInfoBean userInfoBean = new UserInfoBean("get_user_info");
        String keys = null;
        if (jsonObject.has("key")) {
            // getString turns a non-string value, such as a number, into text before it is stored.
            keys = jsonObject.getString("key");
            userInfoBean.setKey(keys);
        }
        if (jsonObject.has("callback")) {
            String callback = jsonObject.getString("callback");
            userInfoBean.setCallback(callback);
        }
        return userInfoBean;
    }
}
