/*
 * Reads a progress action's JSON into a ProgressActionBean and returns null for null input.
 */
package com.dortefen.android.hybrid.action.progress;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class ProgressActionParser extends WebActionParser {
    @Override
    public ActionBean parseWebjson(JSONObject actionJson) {
        return parseProgress(actionJson);
    }

    public ProgressActionBean parseProgress(JSONObject actionJson) {
        if (actionJson == null) {
            return null;
        }

        ProgressActionBean actionBean = new ProgressActionBean();

        // A missing "progress" gives 0 and a missing "subTitle" gives an empty string, which the
        // handler treats as keeping the current subtitle.
        actionBean.progress = actionJson.optInt("progress", 0);
        actionBean.subTitle = actionJson.optString("subTitle", "");

        return actionBean;
    }
}
