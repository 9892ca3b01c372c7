/*
 * Handles "jumpfinish" by returning a new DistributeJumpActionBean for any non-null request
 * without reading any keys, so every field of the result keeps its default; null input returns
 * null.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.DistributeJumpActionBean;
import org.json.JSONObject;

/**
 * 协议"jumpfinish"的解析
 */
public class DistributeJumpParser extends WebActionParser<DistributeJumpActionBean> {

    public static final String ACTION = "jumpfinish";

    @Override
    public DistributeJumpActionBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        DistributeJumpActionBean bean = new DistributeJumpActionBean();

        return bean;
    }
}
