package com.dortefen.hybrid.publish.phone;

/**
 * Outcome of the phone verification dialog: state (0 cancelled, 1 verified, 2 already authorised), the phone, the entered code and the captcha response id.
 */
public class PhoneResult {
    private int state;
    private String phoneNum;
    private String verifyCode;
    private String responseId;
    private String data;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
