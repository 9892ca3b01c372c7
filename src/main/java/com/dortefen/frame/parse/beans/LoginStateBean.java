/*
 * Receives the "loginstate" action, by which a web page that has finished logging in passes native
 * code the ppu it fetched. userId is stored alongside it, and check() accepts any values.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

public class LoginStateBean extends ActionBean {

    private static final long serialVersionUID = 1L;
    private String ppu;
    private String userId;

    public LoginStateBean() {
        super("loginstate");
    }

    public String getPpu() {
        return ppu;
    }

    public void setPpu(String ppu) {
        this.ppu = ppu;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return "web登录成功返回ppu协议 【5.1版新增】\n{\"action\": \"loginstate\", \"ppu\" : \"ppu\"} \n"
                + "【ppu】web从passport取回ppu传给native";
    }

}
