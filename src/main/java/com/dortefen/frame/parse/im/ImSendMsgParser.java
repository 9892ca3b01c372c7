/*
 * Turns the JSON of an im_detail_sendMsg request into an IMSendMsgBean with uid, content and
 * source. Missing keys fall back to defaults instead of failing.
 */
package com.dortefen.frame.parse.im;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class ImSendMsgParser extends WebActionParser {

    public static final String ACTION = "im_detail_sendMsg";
    public static final String UID_KEY = "uid";
    public static final String CONTENT = "content";
    public static final String SOURCE = "source";

    @Override
    public ActionBean parseWebjson(JSONObject json) throws Exception {
        return parseSendMsgBean(json);
    }

    public IMSendMsgBean parseSendMsgBean(JSONObject json) throws Exception {
        if (json == null)
            return null;
        IMSendMsgBean messageBean = new IMSendMsgBean();
        // optString yields an empty string when uid is missing, so the bean never rejects a
        // request for lacking it.
        messageBean.uid = json.optString(UID_KEY);
        // source defaults to 2 when the key is absent or not numeric.
        messageBean.source = json.optInt(SOURCE, 2);
        messageBean.content = json.optString(CONTENT);
        return messageBean;
    }
}
