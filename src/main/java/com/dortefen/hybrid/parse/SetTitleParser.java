/*
 * Maps the set_title web action to a CommonTitleBean that holds the page title. parseWebjson
 * delegates to parseSetTitle, which returns null for null input.
 */
package com.dortefen.hybrid.parse;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.CommonTitleBean;

import org.json.JSONObject;

public class SetTitleParser extends WebActionParser {

    public static final String ACTION = "set_title";
    /**
     * KEY_CONTENT reads the title key, and a missing title becomes an empty string through
     * optString.
     */
    private static final String KEY_CONTENT = "title";

    @Override
    public ActionBean parseWebjson(JSONObject josnObject) throws Exception {
        return parseSetTitle(josnObject);
    }

    public CommonTitleBean parseSetTitle(JSONObject josnObject)
            throws Exception {
        if (josnObject == null)
            return null;

        CommonTitleBean bean = new CommonTitleBean();
        bean.setTitle(josnObject.optString(KEY_CONTENT));
        return bean;
    }
}
