package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;

/** The answer to a filter submit: the list URL to open. */
public class PostCMCDateBean implements BaseType {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
