/*
 * Turns the bind_account web action's JSON into a CommonThirdBindBean: parseWebjson delegates to
 * parseBindAccount, which copies the type and callback strings.
 */
package com.dortefen.hybrid.parse;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.CommonThirdBindBean;

import org.json.JSONObject;

public class BindAccountParser extends WebActionParser {
    public static final String ACTION = "bind_account";
    public static final String typeKey = "type";
    public static final String callbackKey = "callback";

    @Override
    public ActionBean parseWebjson(JSONObject josnObject) throws Exception {
        return parseBindAccount(josnObject);
    }

    public CommonThirdBindBean parseBindAccount(JSONObject json) throws Exception {
        CommonThirdBindBean bean = new CommonThirdBindBean();
        // An absent type or callback key gives an empty string from optString, so both fields are
        // always assigned.
        bean.setType(json.optString(typeKey));
        bean.setCallback(json.optString(callbackKey));
        return bean;

    }
}
