/*
 * Maps the JSON keys package, maincls and urlschema onto an OpenAppBean2.
 */
package com.dortefen.android.hybrid.action.s;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class OpenAppParser extends WebActionParser {
    @Override
    public ActionBean parseWebjson(JSONObject webjson) {
        return parseOpenAppBean(webjson);
    }

    public OpenAppBean2 parseOpenAppBean(JSONObject json) {
        if (json == null) {
            return null;
        }
        OpenAppBean2 bean = new OpenAppBean2();

        // optString returns an empty string for an absent key, so these fields are not null here
        // and the handler's isEmpty tests cover the missing case.
        bean.setPackageName(json.optString("package"));
        bean.setMainClass(json.optString("maincls"));
        bean.setUrlSchema(json.optString("urlschema"));

        return bean;
    }
}
