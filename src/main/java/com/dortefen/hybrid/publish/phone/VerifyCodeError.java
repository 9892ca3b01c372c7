/*
 * Carries a checkPhone error code as an exception so subscribers can recognise rejections.
 */
package com.dortefen.hybrid.publish.phone;

public class VerifyCodeError extends Exception {

    private String errorCode;

    public void setErrorCode(String code) {
        this.errorCode = code;
    }

    public String getErrorCode() {
        return this.errorCode;
    }
}
