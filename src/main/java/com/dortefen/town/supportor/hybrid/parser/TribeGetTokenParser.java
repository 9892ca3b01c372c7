/*
 * Builds a CommonTribeGetTokenBean holding only the page's callback name, which TribeGetTokenCtrl
 * later calls with the encrypted token.
 */
package com.dortefen.town.supportor.hybrid.parser;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.town.supportor.hybrid.beans.CommonTribeGetTokenBean;

import org.json.JSONObject;

public class TribeGetTokenParser extends WebActionParser {
    public static final String ACTION = "tribe_get_token";
    private static final String KEY_TOKEN_CALLBACK = "callback";

    @Override
    public ActionBean parseWebjson(JSONObject jsonObject) throws Exception {
        return parseTribeGetToken(jsonObject);
    }

    public CommonTribeGetTokenBean parseTribeGetToken(JSONObject jsonObject) throws Exception {
        CommonTribeGetTokenBean tribeGetTokenBean = new CommonTribeGetTokenBean();
        // optString never throws: a missing callback becomes the empty string, and the controller
        // then builds javascript:({...}); with no function name.
        tribeGetTokenBean.setCallback(jsonObject.optString(KEY_TOKEN_CALLBACK, ""));
        return tribeGetTokenBean;
    }
}
