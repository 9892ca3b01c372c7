/*
 * Returns an empty DetailInfosBean for any non-null "detail_infos" request without reading any
 * keys; a null request returns null, so callers must handle both outcomes.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.DetailInfosBean;
import org.json.JSONObject;

/**
 * 协议"detail_infos"的解析
 */
public class DetailInfosParser extends WebActionParser<DetailInfosBean> {

    public static final String ACTION = "detail_infos";

    @Override
    public DetailInfosBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        DetailInfosBean bean = new DetailInfosBean();

        return bean;
    }
}
