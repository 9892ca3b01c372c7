/*
 * Builds a TitleBarSwitchBean from a web action's JSON, copying each key only when it is present
 * so that absent keys keep the bean's defaults.
 */
package com.dortefen.parser;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.model.TitleBarSwitchBean;

import org.json.JSONObject;

public class TitleBarSwitchParser extends WebActionParser {

    public final static String ACTION = "toggle_title_panel";
    /**
     * Delegates to parseTitleBarSwitch; the web-action parser contract only needs the result as an
     * ActionBean.
     */
    @Override
    public ActionBean parseWebjson(JSONObject json) throws Exception {
        return parseTitleBarSwitch(json);
    }

    public TitleBarSwitchBean parseTitleBarSwitch(JSONObject json)throws Exception {
        TitleBarSwitchBean bean = new TitleBarSwitchBean();
        if (json.has("cmd"))
            bean.setCmd(json.optString("cmd", ""));
        if (json.has("animation"))
            bean.setAnimation(json.optString("animation", ""));
        if (json.has("duration"))
            bean.setDuration(json.optString("duration", ""));
        // optBoolean also accepts the strings true and false; any other value falls back to true
        // here, while keep_through falls back to false.
        if (json.has("contain_status_bar"))
            bean.setContainStatusBar(json.optBoolean("contain_status_bar", true));
        if (json.has("keep_through"))
            bean.setKeepThrough(json.optBoolean("keep_through"));
        return bean;
    }


}
