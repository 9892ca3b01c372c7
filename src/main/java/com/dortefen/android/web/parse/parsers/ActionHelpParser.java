/*
 * Builds an ActionHelpBean from the help action's JSON, copying actionname and callback only when
 * each key is present.
 */
package com.dortefen.android.web.parse.parsers;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.beans.ActionHelpBean;
import org.json.JSONObject;

/**
 * 协议"help"的解析
 */
public class ActionHelpParser extends WebActionParser<ActionHelpBean> {

    public static final String ACTION = "help";

    @Override
    public ActionHelpBean parseWebjson(JSONObject json) throws Exception {
        // A null object yields a null bean rather than an empty one.
        if (json == null) {
            return null;
        }
        ActionHelpBean bean = new ActionHelpBean();
        // The has check leaves an absent key as null instead of the empty string optString would
        // return.
        if (json.has("actionname")) {
            bean.setActionname(json.optString("actionname"));
        }
        if (json.has("callback")) {
            bean.setCallback(json.optString("callback"));
        }
        return bean;
    }
}
