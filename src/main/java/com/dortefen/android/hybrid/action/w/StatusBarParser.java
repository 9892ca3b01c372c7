/*
 * Copies mode and color from the action JSON into a StatusBarBean when each key is present.
 */
package com.dortefen.android.hybrid.action.w;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class StatusBarParser extends WebActionParser {

    @Override
    public ActionBean parseWebjson(JSONObject webjson) {
        return parseStatusBarBean(webjson);
    }

    public StatusBarBean parseStatusBarBean(JSONObject json) {
        StatusBarBean bean = new StatusBarBean();

        // An absent key leaves its field null, which the handler treats as light mode and as an
        // unparsable color.
        if (json.has("mode")) {
            bean.setMode(json.optString("mode", ""));
        }
        if (json.has("color")) {
            bean.setColor(json.optString("color", ""));
        }

        return bean;
    }
}
