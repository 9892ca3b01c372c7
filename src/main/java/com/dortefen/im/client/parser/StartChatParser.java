package com.dortefen.im.client.parser;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.im.client.entity.IMActionBean;

import org.json.JSONObject;

/** Reads "im": the chat protocol is the "protocol" member, or the whole object without one. */
public class StartChatParser extends WebActionParser<IMActionBean> {
    @Override
    public IMActionBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        IMActionBean bean = new IMActionBean();
        Object protocol = json.opt("protocol");
        bean.action = protocol == null ? json.toString() : protocol.toString();
        return bean;
    }
}
