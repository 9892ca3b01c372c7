/*
 * Turns the action's JSON into a TitleData; a missing title key becomes an empty string, and a
 * null object yields null.
 */
package com.dortefen.android.hybrid.action.title;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class TitleActionParser extends WebActionParser {
    @Override
    public ActionBean parseWebjson(JSONObject json) {
        return parseTitle(json);
    }

    public TitleData parseTitle(JSONObject json) {
        if (json == null) {
            return null;
        }
        TitleData model = new TitleData();
        model.setTitle(json.optString("title"));
        return model;
    }
}
