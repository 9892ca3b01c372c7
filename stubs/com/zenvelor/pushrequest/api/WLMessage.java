// Stand-in for the live room SDK (which can't be had): see WLiveRequestKit, a client of the stand-in server's Live.
package com.zenvelor.pushrequest.api;

/**
 * One message of a live room (type 1 notice, 2 comment, 5 like, ...).
 */
public class WLMessage {
    public int messageType;
    public String messageId;
    public String messageContent;
    public UserInfo sender;
    public UserInfo receiver;

    public WLMessage(int messageType, String messageId, String messageContent, UserInfo sender, UserInfo receiver) {
        this.messageType = messageType;
        this.messageId = messageId;
        this.messageContent = messageContent;
        this.sender = sender;
        this.receiver = receiver;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public UserInfo getSender() {
        return sender;
    }
}
