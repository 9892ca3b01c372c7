/*
 * Builds a ChooseTradeBean from info_industry_picker JSON: the callback, plus the business of the
 * first default_value object when present.
 */
package com.dortefen.hybrid.parse;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.ChooseTradeBean;

import org.json.JSONObject;

/**
 * Parses info_industry_picker: callback, and the default industry from the first default_value
 * entry.
 */
public class ChooseTradeParser extends WebActionParser {
    public static final String ACTION = "info_industry_picker";

    @Override
    public ActionBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        ChooseTradeBean bean = new ChooseTradeBean();
        bean.callback = json.optString("callback");
        // Reuses ChooseLocationParser.firstDefault, so null comes back for a missing or empty
        // array or a non-object first entry.
        JSONObject value = ChooseLocationParser.firstDefault(json);
        if (value != null) {
            // A missing business key in the default object gives ""; no default at all leaves the
            // field unset.
            bean.business = value.optString("business");
        }
        return bean;
    }
}
