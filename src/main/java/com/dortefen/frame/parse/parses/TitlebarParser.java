/*
 * Turns the "multi_extend_btn" action into a MutiExtendButtonBean holding a callback and a list of
 * ExtendButton entries. Each entry takes its key, value and text from one object in the btns
 * array.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.MutiExtendButtonBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 协议"multi_extend_btn"的解析：btns中每项为{key, value, text}，点击时以key回调callback
 */
public class TitlebarParser extends WebActionParser<MutiExtendButtonBean> {

    public static final String ACTION = "multi_extend_btn";

    @Override
    public MutiExtendButtonBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        MutiExtendButtonBean bean = new MutiExtendButtonBean();
        // A missing callback stays null.
        bean.callback = json.optString("callback", null);
        JSONArray btns = json.optJSONArray("btns");
        // btns stays null when the array is absent and becomes an empty list when the array is
        // empty.
        if (btns != null) {
            bean.btns = new ArrayList<>();
            for (int i = 0; i < btns.length(); i++) {
                JSONObject item = btns.optJSONObject(i);
                // Non-object entries are skipped, and a missing key, value or text becomes "".
                if (item == null) {
                    continue;
                }
                MutiExtendButtonBean.ExtendButton button = new MutiExtendButtonBean.ExtendButton();
                button.key = item.optString("key");
                button.value = item.optString("value");
                button.text = item.optString("text");
                bean.btns.add(button);
            }
        }
        return bean;
    }
}
