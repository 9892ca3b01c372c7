/*
 * Builds a HeightBean from the action JSON, carrying the callback name.
 */
package com.dortefen.android.hybrid.action.height;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class HeightActionParser extends WebActionParser {

    @Override
    public ActionBean parseWebjson(JSONObject json) {
        return parseAction(json);
    }

    public HeightBean parseAction(JSONObject json) {
        HeightBean heightBean = new HeightBean();
        // optString without a fallback returns an empty string when callback is absent.
        heightBean.callback = json.optString("callback");
        return heightBean;
    }
}
