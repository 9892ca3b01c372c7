/*
 * Carries type, callback and phoneNum for "phonenum". Unlike TelBean, this bean has no encryption
 * flag or length, so phoneNum is kept as given. check returns null, and help lists all three keys
 * empty.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 协议"phonenum"的参数
 */
public class PhoneBean extends ActionBean {

    private static final long serialVersionUID = 1L;
    public static final String ACTION = "phonenum";
    private String type;
    private String callback;
    /**
     * Null until set; nothing here checks its format.
     */
    private String phoneNum;

    public PhoneBean() {
        super(ACTION);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return "{\"action\":\"" + ACTION + "\",\"type\":\"\",\"callback\":\"\",\"phoneNum\":\"\"}";
    }
}
