/*
 * Plain holder for one token response from an operator SDK: result code, descriptions, token and
 * security phone. MobileOperator's parseTokenResponse fills resultCode, desc, resultDesc, token
 * and securityPhone and leaves the three extra fields unset. The fields are package-private, so
 * classes in this package can also read them directly.
 */
package com.dortefen.xxzl.ianus.fastlogin.operator;

public class TokenResult {
    /**
     * MobileOperator compares this with 103000 to choose its success path.
     */
    int resultCode;
    String resultDesc;
    String token;
    String securityPhone;
    String extraOne;
    String extraTwo;
    String extraThree;
    String desc;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setSecurityPhone(String securityPhone) {
        this.securityPhone = securityPhone;
    }

    public String getSecurityPhone() {
        return securityPhone;
    }

    public void setExtraOne(String extraOne) {
        this.extraOne = extraOne;
    }

    public String getExtraOne() {
        return extraOne;
    }

    public void setExtraTwo(String extraTwo) {
        this.extraTwo = extraTwo;
    }

    public String getExtraTwo() {
        return extraTwo;
    }

    public void setExtraThree(String extraThree) {
        this.extraThree = extraThree;
    }

    public String getExtraThree() {
        return extraThree;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
