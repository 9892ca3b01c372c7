/*
 * Turns a loadingbar JSON object into a PageLoadingBarBean, mapping exact lowercase strings for
 * cmd and type to enum values and copying txt as the loading text.
 */
package com.dortefen.android.web.parse.parsers;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.beans.PageLoadingBarBean;

import org.json.JSONObject;

/**
 * 协议"loadingbar"的解析
 */
public class PageLoadingBarParser extends WebActionParser<PageLoadingBarBean> {

    public static final String ACTION = "loadingbar";

    @Override
    public PageLoadingBarBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        PageLoadingBarBean bean = new PageLoadingBarBean();
        // optString gives an empty string when cmd is missing; matching is exact and
        // case-sensitive, so show and hide set the command while SHOW or a missing key leave it
        // null for check to reject.
        String cmd = json.optString("cmd");
        if ("show".equals(cmd)) {
            bean.setCmd(PageLoadingBarBean.CMD.SHOW);
        } else if ("hide".equals(cmd)) {
            bean.setCmd(PageLoadingBarBean.CMD.HIDE);
        }
        // Same exact matching for type; any other value leaves type null without raising an error.
        String type = json.optString("type");
        if ("block".equals(type)) {
            bean.setType(PageLoadingBarBean.TYPE.BLOCK);
        } else if ("nonblock".equals(type)) {
            bean.setType(PageLoadingBarBean.TYPE.NONBLOCK);
        }
        // The null fallback keeps a missing txt as null rather than an empty string.
        bean.setLoadingText(json.optString("txt", null));
        return bean;
    }
}
