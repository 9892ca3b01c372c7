/*
 * Builds a CheckInstallBean from action JSON, reading "callback" and "package". Null input gives
 * null, and missing keys become empty strings.
 */
package com.dortefen.android.hybrid.action.installcheck;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class CheckInstallParser extends WebActionParser {
    @Override
    public ActionBean parseWebjson(JSONObject actionJson) {
        return parseInstallCheck(actionJson);
    }

    public CheckInstallBean parseInstallCheck(JSONObject actionJson) {
        if (actionJson == null) {
            return null;
        }

        CheckInstallBean bean = new CheckInstallBean();
        bean.setCallback(actionJson.optString("callback"));
        // The JSON key is "package", not the bean's field name.
        bean.setPackageName(actionJson.optString("package"));
        return bean;
    }
}
