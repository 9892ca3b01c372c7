/*
 * Builds a CommonPickImageBean from pick_img action JSON, reading maxcount as an int and callback
 * as a string.
 */
package com.dortefen.town.supportor.hybrid.parser;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.town.supportor.hybrid.beans.CommonPickImageBean;

import org.json.JSONObject;

public class PickImageParser extends WebActionParser {
    public static final String ACTION = "pick_img";
    private static final String KEY_MAX_COUNT = "maxcount";
    private static final String KEY_CALLBACK = "callback";

    @Override
    public ActionBean parseWebjson(JSONObject jsonObject) throws Exception {
        return parsePickImage(jsonObject);
    }

    /**
     * getInt and getString throw JSONException when a key is absent, so no defaults are used.
     * getInt also accepts a numeric string, so "3" gives 3.
     */
    public CommonPickImageBean parsePickImage(JSONObject jsonObject) throws Exception {
        CommonPickImageBean commonPickImageBean = new CommonPickImageBean();
        commonPickImageBean.setMacCount(jsonObject.getInt(KEY_MAX_COUNT));
        commonPickImageBean.setCallback(jsonObject.getString(KEY_CALLBACK));
        return commonPickImageBean;
    }
}
