/*
 * Copies publish_speechInput JSON into a PublishSpeechRecognizerBean through its setters: text
 * fields, length limits, the audio-only flag and the two statistics keys.
 */
package com.dortefen.hybrid.parse;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.PublishSpeechRecognizerBean;

import org.json.JSONObject;

/**
 * Parses publish_speechInput with the keys of the speech recognizer protocol (see
 * PublishSpeechRecognizerBean.help()), plus cateId and typeForStatistics.
 */
public class SpeechRecognizerParser extends WebActionParser {
    public static final String ACTION = "publish_speechInput";

    @Override
    public ActionBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            // A null JSON gives a null bean.
            return null;
        }
        PublishSpeechRecognizerBean bean = new PublishSpeechRecognizerBean();
        bean.setTitle(json.optString("title"));
        bean.setTip(json.optString("tip"));
        bean.setMsg(json.optString("msg"));
        bean.setText(json.optString("text"));
        bean.setCallback(json.optString("callback"));
        // Missing or non-numeric limits become 0. The JSON key is the lowercase maxlength even
        // though the setter is setMaxLength, so a page sending maxLength is not read.
        bean.setMinlength(json.optInt("minlength", 0));
        bean.setMaxLength(json.optInt("maxlength", 0));
        // audioOnly is false unless the key holds true or "true".
        bean.setAudioOnly(json.optBoolean("audioOnly"));
        bean.setCateId(json.optString("cateId"));
        // Missing string keys, these included, become "".
        bean.setTypeForStatistics(json.optString("typeForStatistics"));
        return bean;
    }
}
