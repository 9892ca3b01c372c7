/*
 * Plain holder for the four string fields of the validation reply, each null until set; nothing
 * here parses or checks them.
 */
package com.dortefen.hybrid.publish.phone.beans;

import com.dortefen.commons.entity.BaseType;

/**
 * Answer of the captcha validation request: code, message, the raw data text and its result field.
 */
public class CommonResultBean implements BaseType {
    private String code;
    private String message;
    /**
     * Kept as raw text; result is a separate field and is not taken out of data here.
     */
    private String data;
    private String result;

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
