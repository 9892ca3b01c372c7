/*
 * Turns a generic code/message/data JSON response into a CommonResultBean. The data value is kept
 * as raw text, and when it is an object its result field is also pulled out.
 */
package com.dortefen.hybrid.publish.phone.parser;

import android.text.TextUtils;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.hybrid.publish.phone.beans.CommonResultBean;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonResultParser extends AbstractParser {
    private static final String KEY_CODE = "code";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_DATA = "data";

    private static final String KEY_RESULT = "result";

    @Override
    public CommonResultBean parse(String jsonStr) throws JSONException {
        // Empty or null input gives null, while text that is not valid JSON makes the JSONObject
        // constructor throw JSONException.
        if(TextUtils.isEmpty(jsonStr)) return null;
        CommonResultBean bean = new CommonResultBean();
        JSONObject json = new JSONObject(jsonStr);
        bean.setCode(json.optString(KEY_CODE));
        bean.setMessage(json.optString(KEY_MESSAGE));
        // optString gives "" for a missing key. For {"code":"0","data":{"result":"ok"}}, data
        // holds the object's JSON text and result becomes "ok". If data is a plain string,
        // optJSONObject returns null and result stays unset.
        bean.setData(json.optString(KEY_DATA));
        JSONObject data = json.optJSONObject(KEY_DATA);
        if(data!=null){
            bean.setResult(data.optString(KEY_RESULT));
        }
        return bean;
    }
}
