package com.dortefen.loginsdk.auth.bean;

import java.io.Serializable;

/**
 * An app's request to be authorised through this account: who asks (source) and its app id.
 */
public class RequestAuthBean implements Serializable {
    private String authSource;
    private String authId;

    public RequestAuthBean(String authSource, String authId) {
        this.authSource = authSource;
        this.authId = authId;
    }

    public String getAuthSource() {
        return authSource;
    }

    public String getAuthId() {
        return authId;
    }
}
