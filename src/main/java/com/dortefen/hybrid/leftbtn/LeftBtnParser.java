/*
 * Turns the JSON of a set_left_btn action into a TitleLeftBtnBean. The bean starts from its
 * constructor defaults, and only the "back" and "close" objects present in the JSON override them.
 */
package com.dortefen.hybrid.leftbtn;

import android.text.TextUtils;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class LeftBtnParser extends WebActionParser {

    public static final String ACTION = "set_left_btn";

    private static final String SHOW = "show";
    private static final String HIDE = "hide";

    private static final String ENABLE = "enable";
    private static final String DISABLE = "disable";


    @Override
    public ActionBean parseWebjson(JSONObject json) throws Exception {
        return parseLeftBtnBean(json);
    }

    public TitleLeftBtnBean parseLeftBtnBean(JSONObject jsonObject) throws Exception {
        TitleLeftBtnBean bean = null;
        // A null JSON object gives a null bean, which LeftBtnActionHandler.applyBean ignores.
        if (jsonObject == null) return null;
        bean = new TitleLeftBtnBean();
        JSONObject back = jsonObject.optJSONObject("back");
        if (back != null) {
            // The back button stays visible unless status is exactly "hide"; a missing status or
            // any other value leaves it shown.
            bean.back.visible = !HIDE.equals(back.optString("status", SHOW));
            if (back.has("deviceback")) {
                // Only an explicit "disable" turns device back off.
                bean.back.deviceBackEnabled = !DISABLE.equals(back.optString("deviceback", ENABLE));
            } else {
                // With no "deviceback" key, device back follows visibility, so hiding the back
                // button also disables it.
                bean.back.deviceBackEnabled = bean.back.visible;
            }
            bean.back.callback = back.optString("callback", null);
        }
        JSONObject close = jsonObject.optJSONObject("close");
        if (close != null) {
            // Unlike back, close is hidden by default and shown only when status is exactly
            // "show".
            bean.close.visible = SHOW.equals(close.optString("status", HIDE));
            bean.close.txt = close.optString("txt", "关闭");
            // An empty "txt" string is replaced by the same default label a missing key gets.
            if (TextUtils.isEmpty(bean.close.txt)) bean.close.txt = "关闭";
            bean.close.callback = close.optString("callback", null);
        }
        return bean;
    }
}
