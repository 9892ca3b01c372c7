/*
 * Turns the create/join room JSON answer into a LiveChannelBean, reading code and message from the
 * top level and channelID and action from the nested data object.
 */
package com.dortefen.live.parser;

import com.dortefen.commons.entity.BaseType;
import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.live.model.LiveChannelBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the create/join room answer: {code, message, data: {channelID, action}}.
 */
public class ChannelBeanParser extends AbstractParser<BaseType> {
    @Override
    public BaseType parse(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        LiveChannelBean bean = new LiveChannelBean();
        bean.code = o.optString("code");
        bean.messge = o.optString("message");
        JSONObject data = o.optJSONObject("data");
        // Without a data object, channelID and action stay unset on the bean, while code and
        // message are still filled from the top level.
        if (data != null) {
            bean.channelID = data.optString("channelID");
            bean.action = data.optString("action");
        }
        return bean;
    }
}
