/*
 * Builds an empty PageFinishBean for any non-null JSON object; no keys are read.
 */
package com.dortefen.android.web.parse.parsers;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.beans.PageFinishBean;
import org.json.JSONObject;

/**
 * 协议"page_finish"的解析
 */
public class PageFinishParser extends WebActionParser<PageFinishBean> {

    public static final String ACTION = "page_finish";

    @Override
    public PageFinishBean parseWebjson(JSONObject json) throws Exception {
        // A null object yields a null bean; every other object, whatever it holds, yields a new
        // bean.
        if (json == null) {
            return null;
        }
        PageFinishBean bean = new PageFinishBean();

        return bean;
    }
}
