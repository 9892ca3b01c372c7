/*
 * Builds a CollectStateBean for "collectstate" holding the "state" value as a string, set only
 * when the key is present; no allowed-value check happens here, and null input returns null.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.CollectStateBean;
import org.json.JSONObject;

/**
 * 协议"collectstate"的解析
 */
public class CollectStateParser extends WebActionParser<CollectStateBean> {

    public static final String ACTION = "collectstate";

    @Override
    public CollectStateBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        CollectStateBean bean = new CollectStateBean();
        if (json.has("state")) {
            bean.setState(json.optString("state"));
        }
        return bean;
    }
}
