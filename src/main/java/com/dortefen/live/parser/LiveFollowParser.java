/*
 * Turns the follow JSON answer into a LiveFollowBean: status and message come from the top level,
 * and subscribe comes from the data object.
 */
package com.dortefen.live.parser;

import com.dortefen.commons.entity.BaseType;
import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.live.model.LiveFollowBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the follow answer: {status, message, data: {subscribe}}.
 */
public class LiveFollowParser extends AbstractParser<BaseType> {
    @Override
    public BaseType parse(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        LiveFollowBean bean = new LiveFollowBean();
        // optInt gives 0 when status is missing or not numeric, so such an answer reads as status
        // 0; only text that is not a JSON object makes the constructor throw.
        bean.status = o.optInt("status");
        bean.message = o.optString("message");
        JSONObject data = o.optJSONObject("data");
        if (data != null) {
            bean.subscribe = data.optInt("subscribe");
        }
        return bean;
    }
}
