/*
 * Holds the result of a phone-info request as filled by PhoneInfoParser: the error code and
 * message come from the top level of the response, and the phone number and encrypted key come
 * from its nested data object. The last two stay null when the response has no data object.
 */
package com.dortefen.hybrid.publish.phone.beans;

import com.dortefen.commons.entity.BaseType;

public class PhoneInfoBean implements BaseType {
    private String errorCode;
    private String errorMsg;
    private String encryptedKey;
    private String phoneNum;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getEncryptedKey() {
        return encryptedKey;
    }

    public void setEncryptedKey(String encryptedKey) {
        this.encryptedKey = encryptedKey;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
