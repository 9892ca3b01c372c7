/*
 * Turns the back action's JSON into a BackBean, or returns null when given no JSON.
 */
package com.dortefen.android.hybrid.action.back;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class BackActionParser extends WebActionParser {

    @Override
    public ActionBean parseWebjson(JSONObject json) {
        return parseAction(json);
    }

    public BackBean parseAction(JSONObject json) {
        if (json == null) {
            return null;
        }
        BackBean backBean = new BackBean();
        // A missing is_backtoroot key yields false, so the default is an ordinary back press.
        backBean.setBackToRoot(json.optBoolean("is_backtoroot"));
        return backBean;
    }
}
