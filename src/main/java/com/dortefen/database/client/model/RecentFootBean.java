/*
 * Holds one entry's list key, page type, list name, category id, url and action as strings, four
 * flags as booleans and an update time as a long. Accessors read and write the fields directly,
 * with no checks.
 */
package com.dortefen.database.client.model;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape. Adding,
 * removing or retyping a field makes older serialized copies fail to load.
 */
public class RecentFootBean implements java.io.Serializable {
    /**
     * The int id is 0 until set.
     */
    private int id;
    private String listKey;
    private String pageType;
    private String listName;
    private String cateId;
    private String url;
    /**
     * The three display flags and partner default to false.
     */
    private boolean supportRecovery;
    private boolean showSiftPannel;
    private boolean showPublishBtn;
    private String action;
    private boolean partner;
    /**
     * A long that stays 0 until set; this class gives it no unit.
     */
    private long updateTime;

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

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public String getListName() {
        return listName;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isSupportRecovery() {
        return supportRecovery;
    }

    public void setSupportRecovery(boolean supportRecovery) {
        this.supportRecovery = supportRecovery;
    }

    public boolean isShowSiftPannel() {
        return showSiftPannel;
    }

    public void setShowSiftPannel(boolean showSiftPannel) {
        this.showSiftPannel = showSiftPannel;
    }

    public boolean isShowPublishBtn() {
        return showPublishBtn;
    }

    public void setShowPublishBtn(boolean showPublishBtn) {
        this.showPublishBtn = showPublishBtn;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public boolean isPartner() {
        return partner;
    }

    public void setPartner(boolean partner) {
        this.partner = partner;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
