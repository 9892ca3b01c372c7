/*
 * Carries the init_search settings through private fields with getters and setters: list name,
 * category name and id, placeholder and default value. All of them start as null. The action name
 * is fixed, and check and help return null, so every field is optional here.
 */
package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * init_search: category and texts of the native search screen.
 */
public class CommonSearchBean extends ActionBean {
    private String listName;
    private String cateName;
    private String cateId;
    private String placeHolder;
    /**
     * defaultValue is stored separately from placeHolder, and both pass through as plain strings.
     */
    private String defaultValue;

    public CommonSearchBean() {
        super("init_search");
    }

    public String getListName() {
        return listName;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public String getPlaceHolder() {
        return placeHolder;
    }

    public void setPlaceHolder(String placeHolder) {
        this.placeHolder = placeHolder;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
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
