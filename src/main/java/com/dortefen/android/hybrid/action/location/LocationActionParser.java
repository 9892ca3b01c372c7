/*
 * Builds a LocationAction holding only the name of the JavaScript callback the handler calls.
 */
package com.dortefen.android.hybrid.action.location;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

/**
 * 地理位置权限申请监测
 */
public class LocationActionParser extends WebActionParser {

    public LocationActionParser() {
    }

    @Override
    public ActionBean parseWebjson(JSONObject webConfig) {
        return parseLocationAction(webConfig);
    }

    public LocationAction parseLocationAction(JSONObject json) {
        LocationAction action = new LocationAction();

        // optString gives an empty string when callback is absent.
        action.callback = json.optString("callback");

        return action;
    }
}
