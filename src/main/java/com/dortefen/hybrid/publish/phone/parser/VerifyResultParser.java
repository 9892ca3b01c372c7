/*
 * Turns a captcha verification JSON response into a CaptchaResultBean. It reads isSuccess and
 * returnMessage from the top level, and the error text and response id from the nested entity
 * object.
 */
package com.dortefen.hybrid.publish.phone.parser;

import android.text.TextUtils;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.hybrid.publish.phone.beans.CaptchaResultBean;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyResultParser extends AbstractParser {

    private static final String KEY_IS_SUCCESS = "isSuccess";
    private static final String KEY_RETURN_MESSAGE = "returnMessage";
    private static final String KEY_ENTITY = "entity";

    private static final String KEY_RESPONSE_ID = "responseid";
    private static final String KEY_ERROR = "error";

    @Override
    public CaptchaResultBean parse(String jsonStr) throws JSONException {
        if(TextUtils.isEmpty(jsonStr)) return null;
        JSONObject json = new JSONObject(jsonStr);
        CaptchaResultBean bean = new CaptchaResultBean();
        // optBoolean gives false when isSuccess is missing or cannot be read as a boolean, so an
        // incomplete response counts as failure.
        bean.setSuccess(json.optBoolean(KEY_IS_SUCCESS));
        bean.setReturnMessage(json.optString(KEY_RETURN_MESSAGE));
        JSONObject entity = json.optJSONObject(KEY_ENTITY);
        // Without an entity object, the error message and response id are left unset. Note that
        // the key here is the lowercase responseid.
        if(entity!=null){
            bean.setErrorMessage(entity.optString(KEY_ERROR));
            bean.setResponseId(entity.optString(KEY_RESPONSE_ID));
        }
        return bean;
    }
}
