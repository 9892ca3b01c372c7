/*
 * Wraps a received push message and, when it has a sender, parses the sender's extra JSON into
 * name and avatar details.
 */
package com.dortefen.live.model;

import com.zenvelor.pushrequest.api.WLMessage;

import org.json.JSONException;

/**
 * 接收到消息
 */
public class LiveMessage{

    public WLMessage message;
    public LiveExtJsonBean extJsonBean;

    public LiveMessage(WLMessage message) throws JSONException {
        this.message = message;
        // Without a sender, extJsonBean stays null, so readers must check it; malformed extra JSON
        // escapes the constructor as JSONException.
        if(message.getSender() != null) {
            String extra = message.getSender().extra;
            this.extJsonBean = LiveExtJsonBean.fromJson(extra);
        }
    }

}
