/*
 * Builds an AudioPlayBean from an "audio" request, copying "command" and "url" as strings; null
 * input returns null.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.AudioPlayBean;
import org.json.JSONObject;

/**
 * 协议"audio"的解析
 */
public class AudioPlayParser extends WebActionParser<AudioPlayBean> {

    public static final String ACTION = "audio";

    @Override
    public AudioPlayBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        AudioPlayBean bean = new AudioPlayBean();
        // The has check keeps an absent key from replacing the bean's default with optString's
        // fallback value.
        if (json.has("command")) {
            bean.setCommand(json.optString("command"));
        }
        if (json.has("url")) {
            bean.setUrl(json.optString("url"));
        }
        return bean;
    }
}
