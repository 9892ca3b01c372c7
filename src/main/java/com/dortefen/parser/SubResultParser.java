/*
 * Copies status, code, notice (into msg) and data.action from a JSON response into a
 * SubResultBean, leaving absent fields at their bean defaults.
 */
package com.dortefen.parser;

import android.text.TextUtils;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.model.SubResultBean;

import org.json.JSONException;
import org.json.JSONObject;

public class SubResultParser extends AbstractParser<SubResultBean> {

    @Override
    public SubResultBean parse(String response) throws JSONException {
        SubResultBean  bean=new SubResultBean();
        // Empty or null input returns an empty bean rather than null.
        if(TextUtils.isEmpty(response)){
            return bean;
        }
        JSONObject object=new JSONObject(response);
        if (object.has("status")) {
            bean.status = object.getString("status");
        }
        if (object.has("code")) {
            bean.code = object.getString("code");
        }
        if (object.has("notice")) {
            bean.msg = object.getString("notice");
        }
        if (object.has("data")) {
            // Throws JSONException if data exists but is not an object.
            JSONObject jsonObject = object.getJSONObject("data");
            if (jsonObject.has("action")) {
                bean.action = jsonObject.getString("action");
            }
        }

        return bean;
    }
}
