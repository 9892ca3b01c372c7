/*
 * Turns a phone-info JSON response into a PhoneInfoBean. It reads errorCode and errorMsg from the
 * top level, and the phone number and encrypted key from the nested data object.
 */
package com.dortefen.hybrid.publish.phone.parser;

import android.text.TextUtils;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.hybrid.publish.phone.beans.PhoneInfoBean;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneInfoParser extends AbstractParser {
    private static final String KEY_ERROR_CODE = "errorCode";
    private static final String KEY_ERROR_MSG = "errorMsg";
    private static final String KEY_DATA = "data";
    private static final String KEY_PHONE_NUM = "phone";

    /**
     * The JSON key for the encrypted key is msg_encryptedKey, not the bean's field name.
     */
    private static final String KEY_ENCRYPTED_KEY = "msg_encryptedKey";

    @Override
    public PhoneInfoBean parse(String jsonStr) throws JSONException {
        if(TextUtils.isEmpty(jsonStr)) return null;
        PhoneInfoBean bean = new PhoneInfoBean();
        JSONObject json = new JSONObject(jsonStr);
        bean.setErrorCode(json.optString(KEY_ERROR_CODE));
        bean.setErrorMsg(json.optString(KEY_ERROR_MSG));
        // When data is missing or is not an object, phoneNum and encryptedKey stay null. When a
        // key inside data is missing, optString sets "" instead.
        JSONObject data = json.optJSONObject(KEY_DATA);
        if(data!=null){
            bean.setPhoneNum(data.optString(KEY_PHONE_NUM));
            bean.setEncryptedKey(data.optString(KEY_ENCRYPTED_KEY));
        }
        return bean;
    }
}
