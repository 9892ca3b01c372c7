/*
 * Turns an action JSON object into an InstallAppBean by copying "url", "title" and "type". A null
 * object gives null, and optString turns missing keys into empty strings.
 */
package com.dortefen.android.hybrid.action.install;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class InstallAppParser extends WebActionParser {
    @Override
    public ActionBean parseWebjson(JSONObject actionJson) {
        return parseInstallApp(actionJson);
    }

    public InstallAppBean parseInstallApp(JSONObject actionJson) {
        if (actionJson == null) {
            return null;
        }

        InstallAppBean bean = new InstallAppBean();
        bean.setUrl(actionJson.optString("url"));
        bean.setTitle(actionJson.optString("title"));
        bean.setType(actionJson.optString("type"));
        return bean;
    }
}
