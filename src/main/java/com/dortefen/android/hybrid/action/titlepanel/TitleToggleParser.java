/*
 * Builds a TitleToggleBean from the action JSON, copying only keys that are present so absent ones
 * keep the bean's defaults.
 */
package com.dortefen.android.hybrid.action.titlepanel;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class TitleToggleParser extends WebActionParser {
    @Override
    public ActionBean parseWebjson(JSONObject json) {
        return parseToggle(json);
    }

    public TitleToggleBean parseToggle(JSONObject json) {
        // For an empty object the result is a bean holding only its defaults.
        TitleToggleBean bean = new TitleToggleBean();
        if (json.has("cmd")) {
            bean.setCmd(json.optString("cmd", ""));
        }
        if (json.has("animation")) {
            bean.setAnimation(json.optString("animation", ""));
        }
        if (json.has("duration")) {
            bean.setDuration(json.optString("duration", ""));
        }
        if (json.has("contain_status_bar")) {
            // A present but non-boolean value falls back to true here, while keep_through below
            // falls back to false.
            bean.setContainStatusBar(json.optBoolean("contain_status_bar", true));
        }
        if (json.has("keep_through")) {
            bean.setKeepThrough(json.optBoolean("keep_through"));
        }
        return bean;
    }
}
