/*
 * Pairs a push WLMessage with the sender profile parsed from the sender's extra JSON.
 */
package com.dortefen.live.model;

import com.zenvelor.pushrequest.api.WLMessage;

import org.json.JSONException;

public class ChatMessage {

    public ChatMessage(WLMessage message) throws JSONException {
        this.message = message;
        // Without a sender, the sender field stays null.
        if (message.getSender() != null) {
            this.sender = SenderInfo.parse(message.getSender().extra);
        }
    }

    public WLMessage message;
    public SenderInfo sender;
}
