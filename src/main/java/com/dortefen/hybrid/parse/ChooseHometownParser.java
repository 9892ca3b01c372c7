/*
 * Reads the city_picker web action's JSON into a ChooseHometownBean that carries the callback
 * name, an isNew flag and a preselected hometown id and name. parseWebjson only delegates to
 * parseChooseHometown, which returns null for null input. Each field is set only when its key is
 * present, so absent keys leave the bean's own defaults untouched.
 */
package com.dortefen.hybrid.parse;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.ChooseHometownBean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * 选择籍贯解析
 */

public class ChooseHometownParser extends WebActionParser {
    public static final String ACTION = "city_picker";
    /**
     * 回调函数名
     */
    public static final String KEY_CALLBACK = "callback";
    /**
     * 默认值
     */
    public static final String defaultValueKey = "default_value";
    /**
     * 籍贯id
     */
    public static final String hometownIdKey = "hometownId";
    /**
     * 籍贯name
     */
    public static final String hometownNameKey = "hometownName";
    /**
     * 是否new页面
     */
    public static final String isNewKey = "isNew";

    @Override
    public ActionBean parseWebjson(JSONObject json) throws Exception {
        return parseChooseHometown(json);
    }

    public ChooseHometownBean parseChooseHometown(JSONObject josnObject) throws Exception {
        if (josnObject == null) {
            return null;
        }
        ChooseHometownBean bean = new ChooseHometownBean(ACTION);
        if (josnObject.has(KEY_CALLBACK)) {
            bean.callback = josnObject.optString(KEY_CALLBACK);
        }
        if (josnObject.has(isNewKey)) {
            bean.isNew = josnObject.optBoolean(isNewKey);
        }
        if (josnObject.has(defaultValueKey)) {
            // getJSONArray throws JSONException if default_value is present but is not an array,
            // so the whole parse fails instead of skipping the default.
            JSONArray jsonArray = josnObject.getJSONArray(defaultValueKey);
            if (jsonArray != null && jsonArray.length() > 0) {
                // Only the first array element is read:
                // [{"hometownId":"12","hometownName":"A"},{...}] sets id "12" and name "A" and
                // ignores the later elements.
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                if (jsonObject != null) {
                    if (jsonObject.has(hometownIdKey)) {
                        bean.hometownId = jsonObject.optString(hometownIdKey);
                    }
                    if (jsonObject.has(hometownNameKey)) {
                        bean.hometownName = jsonObject.optString(hometownNameKey);
                    }
                }
            }
        }
        return bean;
    }
}
