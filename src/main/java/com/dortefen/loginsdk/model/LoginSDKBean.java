package com.dortefen.loginsdk.model;

import com.dortefen.loginsdk.external.Request;

import java.io.Serializable;

/**
 * The result handed to LoginCallback: code and message of the finished request, its type
 * (operate code) and the signed-in user.
 */
public class LoginSDKBean implements Serializable {
    private int code;
    private String msg;
    private int requestType;
    private transient Request request;
    private String userId;
    private String userName;
    private String nickName;
    private String headUrl;
    private String mobile;
    private String ppu;
    private String gender;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    /** The request that was finished, with the caller's params; null when none came with it. */
    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    /** The nickname, as the "mine" header reads it. */
    public String getNickname() {
        return nickName;
    }

    /** The avatar URL, as the "mine" header reads it. */
    public String getFace() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPpu() {
        return ppu;
    }

    public void setPpu(String ppu) {
        this.ppu = ppu;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
