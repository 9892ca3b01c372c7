/*
 * Turns the JSON response to a verification-code request into a GetVerifyCodeBean. It reads code
 * and message from the top level and keeps data.id as the response id.
 */
package com.dortefen.hybrid.publish.phone.parser;

import android.text.TextUtils;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.hybrid.publish.phone.beans.GetVerifyCodeBean;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyCodeParser extends AbstractParser {
    private static final String KEY_CODE = "code";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_DATA = "data";

    private static final String KEY_ID = "id";

    @Override
    public GetVerifyCodeBean parse(String jsonStr) throws JSONException {
        // Empty input gives null, and malformed JSON throws JSONException.
        if(TextUtils.isEmpty(jsonStr)) return null;
        GetVerifyCodeBean bean = new GetVerifyCodeBean();
        JSONObject json = new JSONObject(jsonStr);
        bean.setCode(json.optString(KEY_CODE));
        bean.setMessage(json.optString(KEY_MESSAGE));
        JSONObject data = json.optJSONObject(KEY_DATA);
        if(data!=null){
            // For {"code":"0","data":{"id":"42"}} the response id becomes "42". Without a data
            // object it stays unset.
            bean.setResponseId(data.optString(KEY_ID));
        }
        return bean;
    }
}
