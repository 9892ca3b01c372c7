/*
 * Holds the values a QQ sign-in returns: the open id, the access token, the nickname and the head.
 * Each field is set and read through a plain getter and setter with no checks, so any of them may
 * be null until it is set.
 */
package com.dortefen.loginsdk.model;

/**
 * What QQ sign-in gives: the open id, access token and profile.
 */
public class QQAuthInfoBean {
    private String openId;
    private String access_token;
    private String nickName;
    private String head;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String accessToken) {
        this.access_token = accessToken;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }
}
