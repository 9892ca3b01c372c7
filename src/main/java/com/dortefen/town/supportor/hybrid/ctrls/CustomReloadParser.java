/*
 * Builds a CustomReloadWebPageBean from an action's JSON, copying only the optional "code" field;
 * parseWebjson delegates to parseReloadBean, which returns the typed bean.
 */
package com.dortefen.town.supportor.hybrid.ctrls;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析customReload action
 */
public class CustomReloadParser extends WebActionParser {
    public static final String ACTION = "custom_reload";
    private static final String KEY_CODE = "code";

    @Override
    public ActionBean parseWebjson(JSONObject jsonObject) throws Exception {
        return parseReloadBean(jsonObject);
    }

    public CustomReloadWebPageBean parseReloadBean(JSONObject jsonObject) throws JSONException {
        // A null object yields null, not an empty bean; a JSON object without a "code" key yields
        // a bean whose code is left unset.
        if (jsonObject == null) {
            return null;
        }
        CustomReloadWebPageBean bean = new CustomReloadWebPageBean();
        if (jsonObject.has(KEY_CODE)) {
            bean.setCode(jsonObject.getString(KEY_CODE));
        }
        return bean;
    }
}
