/*
 * Returns a new, unfilled CateFilterTotalBean for any non-null "cate_filter_total" request,
 * reading no keys from it; a null request returns null.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.CateFilterTotalBean;
import org.json.JSONObject;

/**
 * 协议"cate_filter_total"的解析
 */
public class CateFilterTotalParser extends WebActionParser<CateFilterTotalBean> {

    public static final String ACTION = "cate_filter_total";

    @Override
    public CateFilterTotalBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        // Whatever fields the request carries, they have no effect on the result.
        CateFilterTotalBean bean = new CateFilterTotalBean();

        return bean;
    }
}
