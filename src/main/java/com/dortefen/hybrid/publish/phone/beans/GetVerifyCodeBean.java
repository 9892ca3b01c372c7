package com.dortefen.hybrid.publish.phone.beans;

import com.dortefen.commons.entity.BaseType;

/**
 * Answer of the request for a verification code: code, message and the response id of the code sent.
 */
public class GetVerifyCodeBean implements BaseType, java.io.Serializable {
    private String code;
    private String message;
    private String responseId;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }
}
