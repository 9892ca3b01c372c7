// Stand-in for the live room SDK (which can't be had): see WLiveRequestKit, a client of the stand-in server's Live.
package com.zenvelor.pushrequest.api;

import java.util.ArrayList;
import java.util.List;

/**
 * A batch of room messages, from history or pushed by the session.
 */
public class MessageList {
    public List<WLMessage> WLMessageList = new ArrayList<>();

    public MessageList(List<WLMessage> messages) {
        if (messages != null) {
            WLMessageList.addAll(messages);
        }
    }

    public List<WLMessage> getWLMessageList() {
        return WLMessageList;
    }
}
