/*
 * Converts the "photo_selector" action into a CommonPhotoSelectBean that holds an operation, a
 * type and the params object kept as text.
 */
package com.dortefen.hybrid.parse;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.CommonPhotoSelectBean;

import org.json.JSONObject;

public class PhotoSelectParser extends WebActionParser {
    public static final String ACTION = "photo_selector";

    @Override
    public ActionBean parseWebjson(JSONObject object) throws Exception {
        return parsePhotoSelectBean(object);
    }

    public CommonPhotoSelectBean parsePhotoSelectBean(JSONObject object) throws Exception {
        if (object == null) {
            return null;
        }
        CommonPhotoSelectBean commonPhotoSelectBean = new CommonPhotoSelectBean();
        commonPhotoSelectBean.operation = object.optString("operation");
        commonPhotoSelectBean.type = object.optString("type");
        // "params" is required: getJSONObject throws JSONException if the key is missing or its
        // value is not an object. The nested object is stored as its serialized JSON string.
        JSONObject params = object.getJSONObject("params");
        if (params != null) {
            commonPhotoSelectBean.params = params.toString();
        }
        return commonPhotoSelectBean;
    }
}
