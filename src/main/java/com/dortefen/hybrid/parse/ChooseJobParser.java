/*
 * Builds a ChooseJobBean from info_job_picker JSON, taking the callback and, when present, the
 * profession of the first default_value object.
 */
package com.dortefen.hybrid.parse;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.ChooseJobBean;

import org.json.JSONObject;

/**
 * Parses info_job_picker: callback, and the default profession ("id|name") from the first
 * default_value entry.
 */
public class ChooseJobParser extends WebActionParser {
    public static final String ACTION = "info_job_picker";

    @Override
    public ActionBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        ChooseJobBean bean = new ChooseJobBean();
        bean.callback = json.optString("callback");
        // The shared helper returns null for a missing or empty default_value array or a
        // non-object first entry.
        JSONObject value = ChooseLocationParser.firstDefault(json);
        if (value != null) {
            // From {"default_value":[{"profession":"12|driver"}]} the profession becomes
            // "12|driver"; without a default it stays unset.
            bean.profession = value.optString("profession");
        }
        return bean;
    }
}
