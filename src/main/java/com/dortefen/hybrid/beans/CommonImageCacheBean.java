/*
 * Carries a cache key and a list of image URLs for the "set_img_cache" action. Both are stored and
 * returned as given, without checks.
 */
package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

import java.util.ArrayList;

public class CommonImageCacheBean extends ActionBean {


    public CommonImageCacheBean() {
        super("set_img_cache");
    }

    private String cacheKey;
    /**
     * The setter keeps the passed reference, so the caller and this bean share the same list.
     */
    private ArrayList<String> cacheUrls;

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public ArrayList<String> getCacheUrls() {
        return cacheUrls;
    }

    public void setCacheUrls (ArrayList<String> cacheUrls) {
        this.cacheUrls = cacheUrls;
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
