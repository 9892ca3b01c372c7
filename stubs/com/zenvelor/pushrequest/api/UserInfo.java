// Stand-in for the live room SDK (which can't be had): see WLiveRequestKit, a client of the stand-in server's Live.
package com.zenvelor.pushrequest.api;

/**
 * A member of a live room: who joined, sent or received a message. extra carries the sender's JSON
 * (avatar, name) that SenderInfo and LiveExtJsonBean read.
 */
public class UserInfo {
    public String biz;
    public String extra;
    public String id;
    public String ts;
    public int source;

    public UserInfo(String biz, String extra, String id, String ts, int source) {
        this.biz = biz;
        this.extra = extra;
        this.id = id;
        this.ts = ts;
        this.source = source;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "UserInfo{id=" + id + ", biz=" + biz + ", source=" + source + ", extra=" + extra + "}";
    }
}
