/*
 * Turns qrscan JSON into a CommonCallbackBean carrying only the callback name.
 */
package com.dortefen.hybrid.parse;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.CommonCallbackBean;

import org.json.JSONObject;

/**
 * Parses qrscan: the callback that receives the scanned text.
 */
public class QrScanParser extends WebActionParser {
    public static final String ACTION = "qrscan";

    @Override
    public ActionBean parseWebjson(JSONObject json) throws Exception {
        // A null JSON gives a null bean.
        if (json == null) {
            return null;
        }
        // Building with ACTION makes the bean carry the qrscan name; a missing callback key gives
        // "".
        CommonCallbackBean bean = new CommonCallbackBean(ACTION);
        bean.setCallback(json.optString("callback"));
        return bean;
    }
}
