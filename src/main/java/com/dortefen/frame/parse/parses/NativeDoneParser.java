/*
 * Copies feature and callback from the "nativedone" action into a NativeDoneBean when present, and
 * returns null for a null payload.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.NativeDoneBean;
import org.json.JSONObject;

/**
 * 协议"nativedone"的解析
 */
public class NativeDoneParser extends WebActionParser<NativeDoneBean> {

    public static final String ACTION = "nativedone";

    @Override
    public NativeDoneBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        NativeDoneBean bean = new NativeDoneBean();
        if (json.has("feature")) {
            bean.setFeature(json.optString("feature"));
        }
        // The lowercase callback key is stored through setCallBack, so a rename on either side
        // must keep this pairing.
        if (json.has("callback")) {
            bean.setCallBack(json.optString("callback"));
        }
        return bean;
    }
}
