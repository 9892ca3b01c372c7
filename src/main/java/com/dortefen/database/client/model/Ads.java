/*
 * Groups a list of Ad items with position and template strings; serializable with a fixed
 * serialVersionUID.
 */
package com.dortefen.database.client.model;

import java.util.List;

public class Ads implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private List<Ad> ads;
    private String pos;
    private String template;

    /**
     * Returns the list object itself, null until set, so changes made to it show through this
     * bean.
     */
    public List<Ad> getAds() {
        return ads;
    }

    public void setAds(List<Ad> ads) {
        this.ads = ads;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }
}
