/*
 * Holds one message's name, content and time as plain strings. msgTime keeps whatever text was
 * set, with no date parsing, and every field is null until set.
 */
package com.dortefen.database.client.model;

public class NewInfoBean {
    private String msgName;
    private String msgContent;
    private String msgTime;

    public String getMsgName() {
        return msgName;
    }

    public void setMsgName(String msgName) {
        this.msgName = msgName;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }
}
