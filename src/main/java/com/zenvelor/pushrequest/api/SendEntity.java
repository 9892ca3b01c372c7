package com.zenvelor.pushrequest.api;

/**
 * A message to send, with the receiver type ("0" = the whole room).
 */
public class SendEntity {
    public WLMessage message;
    public String toType;

    public SendEntity(WLMessage message, String toType) {
        this.message = message;
        this.toType = toType;
    }
}
