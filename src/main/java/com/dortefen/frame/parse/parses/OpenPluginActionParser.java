/*
 * Maps maincls, package, params and downurl from the "open_plugin" action into an OpenPluginBean,
 * each only when present, and returns null for null input. OpenPluginParser reads the same keys
 * under the same ACTION value.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.OpenPluginBean;
import org.json.JSONObject;

/**
 * 协议"open_plugin"的解析
 */
public class OpenPluginActionParser extends WebActionParser<OpenPluginBean> {

    public static final String ACTION = "open_plugin";

    @Override
    public OpenPluginBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        OpenPluginBean bean = new OpenPluginBean();
        if (json.has("maincls")) {
            bean.setMaincls(json.optString("maincls"));
        }
        if (json.has("package")) {
            bean.setPackage(json.optString("package"));
        }
        // params is kept as a string; if it is sent as a JSON object, optString stores its JSON
        // text.
        if (json.has("params")) {
            bean.setParams(json.optString("params"));
        }
        if (json.has("downurl")) {
            bean.setDownurl(json.optString("downurl"));
        }
        return bean;
    }
}
