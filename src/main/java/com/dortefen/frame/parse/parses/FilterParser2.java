/*
 * Parses "initfilter" the same way FilterParser does: same ACTION value, same FilterBean, and the
 * same two optional keys "pricePreFix" and "filterSign" copied only when present. A change to one
 * parser is not picked up by the other.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.FilterBean;
import org.json.JSONObject;

/**
 * 协议"initfilter"的解析
 */
public class FilterParser2 extends WebActionParser<FilterBean> {

    public static final String ACTION = "initfilter";

    @Override
    public FilterBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        FilterBean bean = new FilterBean();
        if (json.has("pricePreFix")) {
            bean.setPricePreFix(json.optString("pricePreFix"));
        }
        if (json.has("filterSign")) {
            bean.setFilterSign(json.optString("filterSign"));
        }
        return bean;
    }
}
