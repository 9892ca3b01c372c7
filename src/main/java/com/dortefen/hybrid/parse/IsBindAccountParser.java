/*
 * Builds a CommonThirdBindStateBean from the is_bind_account web action by copying its type and
 * callback. parseWebjson delegates to parseIsBindAccount, which returns null for null input.
 */
package com.dortefen.hybrid.parse;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.CommonThirdBindStateBean;

import org.json.JSONObject;

public class IsBindAccountParser extends WebActionParser {
    public static final String ACTION = "is_bind_account";
    private static final String KEY_CALLBACK = "callback";
    private static final String KEY_TYPE = "type";

    @Override
    public ActionBean parseWebjson(JSONObject josnObject) throws Exception {
        return parseIsBindAccount(josnObject);
    }

    public CommonThirdBindStateBean parseIsBindAccount(JSONObject josnObject) throws Exception {
        if (josnObject == null)
            return null;

        CommonThirdBindStateBean bean = new CommonThirdBindStateBean();
        // optString turns a missing type or callback into an empty string, so a bean is built even
        // from an empty object.
        bean.setType(josnObject.optString(KEY_TYPE));
        bean.setCallback(josnObject.optString(KEY_CALLBACK));
        return bean;
    }
}
