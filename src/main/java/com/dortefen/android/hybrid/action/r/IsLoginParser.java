/*
 * Turns the "islogin" action JSON into an IsLoginBean, copying only the callback field.
 */
package com.dortefen.android.hybrid.action.r;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 是否已经登录的Parser
 */
public class IsLoginParser extends WebActionParser {
    @Override
    public ActionBean parseWebjson(JSONObject jsonObject) throws JSONException {
        return parseIsLoginBean(jsonObject);
    }

    /**
     * 解析json数据为IsLoginBean
     */
    public IsLoginBean parseIsLoginBean(JSONObject webjson) throws JSONException {
        // A null JSON object yields null rather than an empty bean.
        if (webjson == null) {
            return null;
        }

        IsLoginBean bean = new IsLoginBean();
        // getString is reached only after has() confirms the key, so a missing callback leaves the
        // field null and the handler then skips the reply.
        if (webjson.has("callback")) {
            bean.setCallback(webjson.getString("callback"));
        }

        return bean;
    }
}
