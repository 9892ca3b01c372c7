/*
 * Plain holder for the fields of a captcha reply: whether it succeeded, the returned and error
 * messages, and the responseId.
 */
package com.dortefen.hybrid.publish.phone.beans;

import com.dortefen.commons.entity.BaseType;

/**
 * Answer of the captcha send/check requests (see VerifyResultParser).
 */
public class CaptchaResultBean implements BaseType {
    /**
     * Stays false when the reply does not set it.
     */
    private boolean success;
    private String returnMessage;
    private String errorMessage;
    /**
     * Kept as given; this class neither checks nor uses it.
     */
    private String responseId;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getReturnMessage() {
        return returnMessage;
    }

    public void setReturnMessage(String returnMessage) {
        this.returnMessage = returnMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }
}
