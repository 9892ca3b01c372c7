// Stand-in for the live room SDK (which can't be had): see WLiveRequestKit, a client of the stand-in server's Live.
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
