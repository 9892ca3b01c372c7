/*
 * Builds an empty PageReloadBean for any non-null JSON object; no keys are read.
 */
package com.dortefen.android.web.parse.parsers;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.beans.PageReloadBean;
import org.json.JSONObject;

/**
 * 协议"page_reload"的解析
 */
public class PageReloadParser extends WebActionParser<PageReloadBean> {

    public static final String ACTION = "reload";

    @Override
    public PageReloadBean parseWebjson(JSONObject json) throws Exception {
        // A null object yields a null bean; every other object yields a new bean.
        if (json == null) {
            return null;
        }
        PageReloadBean bean = new PageReloadBean();

        return bean;
    }
}
