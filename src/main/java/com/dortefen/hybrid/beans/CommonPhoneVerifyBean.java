/*
 * Plain holder for the string parameters of the "publish_verificationCode" action. Each field
 * starts as null and is set and read through its own accessor pair, and check() validates none of
 * them.
 */
package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

public class CommonPhoneVerifyBean extends ActionBean {

    public CommonPhoneVerifyBean() {
        super("publish_verificationCode");
    }


    private String checkVerifyUrl;
    private String verifyUrl;
    private String callback;
    /**
     * Shares its name with the check() method but is unrelated to it. getCheck returns this field,
     * while check() returns null without reading any field.
     */
    private String check;
    /**
     * Kept as a String, so formatting such as leading zeros passes through untouched.
     */
    private String defaultPhoneNum;
    private String pubUrl;
    private String verifyType;
    private String cateId;

    public String getCateId() {

        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public String getVerifyType() {
        return verifyType;
    }

    public void setVerifyType(String verifyType) {
        this.verifyType = verifyType;
    }

    public String getPubUrl() {
        return pubUrl;
    }

    public void setPubUrl(String pubUrl) {
        this.pubUrl = pubUrl;
    }

    public String getDefaultPhoneNum() {
        return defaultPhoneNum;
    }

    public void setDefaultPhoneNum(String defaultPhoneNum) {
        this.defaultPhoneNum = defaultPhoneNum;
    }

    public String getCheck() {
        return check;
    }

    public void setCheck(String check) {
        this.check = check;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getVerifyUrl() {
        return verifyUrl;
    }

    /**
     * The parameter is named urlStr, but the setter simply assigns verifyUrl; no URL parsing or
     * format check happens.
     */
    public void setVerifyUrl(String urlStr) {
        this.verifyUrl = urlStr;
    }

    public String getCheckVerifyUrl() {
        return checkVerifyUrl;
    }

    /**
     * Same plain assignment as setVerifyUrl, this time into checkVerifyUrl.
     */
    public void setCheckVerifyUrl(String urlStr) {
        checkVerifyUrl = urlStr;
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return null;
    }
}
