/*
 * Turns the JSON object of an "im_media_chat" web action into an IMStartAVBean by copying five
 * string members; a null object gives null, and each missing key becomes an empty string.
 */
package com.dortefen.im.client.parser;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.im.client.entity.IMStartAVBean;

import org.json.JSONObject;

/** Reads "im_media_chat". */
public class StartAVParser extends WebActionParser<IMStartAVBean> {
    @Override
    public IMStartAVBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        IMStartAVBean bean = new IMStartAVBean();
        bean.mediaType = json.optString("media_type");
        bean.targetUid = json.optString("target_uid");
        bean.targetSource = json.optString("target_source");
        bean.logParameter = json.optString("log_parameter");
        // The hangup callback is kept only as text here, and is empty when the page gives none.
        bean.hangupCallback = json.optString("hangup_callback");
        return bean;
    }
}
