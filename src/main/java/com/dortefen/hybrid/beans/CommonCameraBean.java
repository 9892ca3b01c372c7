/*
 * Plain data holder for the "upload_img" web action. Each field is set and read only through its
 * own accessor pair, and no defaults are added beyond Java's own: null for the strings and 0 for
 * the ints.
 */
package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

public class CommonCameraBean extends ActionBean {

    public CommonCameraBean() {
        // The action name is fixed here, so every instance carries "upload_img" whatever fields
        // are set later.
        super("upload_img");
    }

    private String cateId;
    private int sourceType;
    /**
     * Stays 0 until setMaxCount is called, because no initial value is assigned.
     */
    private int maxCount;
    private String listname;
    private String callback;
    private String cacheKey;

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public String getListname() {
        return listname;
    }

    public void setListname(String listname) {
        this.listname = listname;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    /**
     * Returns null without reading any field, so this bean itself checks none of its values.
     */
    @Override
    protected WebActionErr check() {
        return null;
    }

    /**
     * Also returns null, so this bean supplies no help text.
     */
    @Override
    public String help() {

        return null;
    }
}
