/*
 * Serializable record of a recently used filter entry. It holds display text, a URL, parameter
 * strings, category and city fields, an update time and an int update flag. Equality and hashing
 * use only title and listKey, so sets and maps treat entries that differ only in other fields as
 * the same entry.
 */
package com.dortefen.database.client.model;

import com.dortefen.commons.entity.BaseType;

import java.io.Serializable;

public class RecentSiftBean implements BaseType, Serializable {
    /**
     * A fixed serial version keeps serialized instances readable as long as the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    private int id;
    private String listKey;
    private String title;
    private String content;
    private String url;
    private String params;
    private String filterParams;
    private String cityDir;
    private String cateName;
    private String metaAction;
    private String detailsJson;
    private String picState;
    private String subParams;
    private String cateID;
    private String fullPath;
    /**
     * Stored as a long; this class applies no unit and no default other than 0.
     */
    private long updateTime;
    private int isUpdate;

    /**
     * Returns the raw int flag despite its boolean-style name, so callers compare the value
     * themselves.
     */
    public int isUpdate() {
        return isUpdate;
    }

    public void setUpdate(int isUpdate) {
        this.isUpdate = isUpdate;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getListKey() {
        return listKey;
    }

    public void setListKey(String listKey) {
        this.listKey = listKey;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public boolean equals(Object o) {
        // This bean's title and listKey must be non-null, or a NullPointerException is thrown. A
        // null or non-RecentSiftBean argument yields false, and a null title or listKey on the
        // other bean just compares unequal.
        boolean eq = false;

        if (o instanceof RecentSiftBean) {
            RecentSiftBean bean = (RecentSiftBean) o;

            if (this.title.equals(bean.getTitle()) &&
                    this.listKey.equals(bean.getListKey())) {

                eq = true;
            }
        }

        return eq;
    }

    @Override
    public int hashCode() {
        // Computes 37 * title.hashCode() + listKey.hashCode() with int wrap-around, using the same
        // two fields as equals. For example, title "a" (97) and listKey "b" (98) give 37 * 97 + 98
        // = 3687. A null title or listKey throws NullPointerException.
        int hc = this.title.hashCode();
        hc = 37 * hc;
        hc += this.listKey.hashCode();
        return hc;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getFilterParams() {
        return filterParams;
    }

    public void setFilterParams(String filterParams) {
        this.filterParams = filterParams;
    }

    public String getMetaAction() {
        return metaAction;
    }

    public void setMetaAction(String metaAction) {
        this.metaAction = metaAction;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public String getCityDir() {
        return cityDir;
    }

    public void setCityDir(String cityDir) {
        this.cityDir = cityDir;
    }

    public String getDetailsJson() {
        return detailsJson;
    }

    public void setDetailsJson(String detailsJson) {
        this.detailsJson = detailsJson;
    }

    public String getPicState() {
        return picState;
    }

    public void setPicState(String picState) {
        this.picState = picState;
    }

    public String getSubParams() {
        return subParams;
    }

    public void setSubParams(String subParams) {
        this.subParams = subParams;
    }

    public String getCateID() {
        return cateID;
    }

    public void setCateID(String cateID) {
        this.cateID = cateID;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }
}
