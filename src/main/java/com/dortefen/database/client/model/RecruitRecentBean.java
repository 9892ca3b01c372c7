/*
 * Holds one entry's update time, category name, url, action, list name, hot type, parent name and
 * parent url as strings, with an int id; accessors read and write the fields directly.
 */
package com.dortefen.database.client.model;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape, and any field
 * change makes older serialized copies fail to load.
 */
public class RecruitRecentBean implements java.io.Serializable {
    /**
     * The int id is 0 until set.
     */
    private int id;
    /**
     * The update time is kept as text and returned exactly as it was set.
     */
    private String updatetime;
    private String categoryName;
    private String url;
    private String action;
    private String listName;
    private String hotType;
    private String parentname;
    private String parenturl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getListName() {
        return listName;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public String getHotType() {
        return hotType;
    }

    public void setHotType(String hotType) {
        this.hotType = hotType;
    }

    public String getParentname() {
        return parentname;
    }

    public void setParentname(String parentname) {
        this.parentname = parentname;
    }

    public String getParenturl() {
        return parenturl;
    }

    public void setParenturl(String parenturl) {
        this.parenturl = parenturl;
    }
}
