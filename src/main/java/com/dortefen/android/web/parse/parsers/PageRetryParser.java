/*
 * Builds an empty PageRetryBean for any non-null JSON object; no keys are read.
 */
package com.dortefen.android.web.parse.parsers;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.beans.PageRetryBean;
import org.json.JSONObject;

/**
 * 协议"retry"的解析
 */
public class PageRetryParser extends WebActionParser<PageRetryBean> {

    public static final String ACTION = "retry";

    @Override
    public PageRetryBean parseWebjson(JSONObject json) throws Exception {
        // A null object yields a null bean; every other object yields a new bean.
        if (json == null) {
            return null;
        }
        PageRetryBean bean = new PageRetryBean();

        return bean;
    }
}
