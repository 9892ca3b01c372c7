/*
 * Parses an extend_btn request into an ExtendButtonBean, copying type, text, enable and callback
 * when each key is present. Absent keys leave the bean's defaults, and a null input yields null.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.ExtendButtonBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扩展按钮协议解析
 *
 */
public class ExtendButtonParser extends WebActionParser {

    public static final String ACTION = "extend_btn";

    public static final String KEY_TYPE = "type";

    public static final String KEY_TEXT = "text";

    public static final String ENABLE = "enable";

    public static final String KEY_CALLBACK = "callback";


    @Override
    public ActionBean parseWebjson(JSONObject json) throws Exception {
        return parseExtendButton(json);
    }

    public ExtendButtonBean parseExtendButton(JSONObject json) throws JSONException {
        if (json == null)
            return null;
        ExtendButtonBean extendButtonBean = new ExtendButtonBean();

        if (json.has(KEY_TYPE)) {
            extendButtonBean.setType(json.getString(KEY_TYPE));
        }

        if (json.has(KEY_TEXT)) {
            extendButtonBean.setText(json.getString(KEY_TEXT));
        }

        if(json.has(ENABLE)){
            // getBoolean accepts a JSON boolean or a true/false string. Any other value throws
            // JSONException, which propagates out of parseWebjson.
            extendButtonBean.setEnable(json.getBoolean(ENABLE));
        }

        // callback is optional, so a button request with no callback still parses.
        if (json.has(KEY_CALLBACK)) {
            extendButtonBean.setCallback(json.getString(KEY_CALLBACK));
        }


        return extendButtonBean;
    }
}
