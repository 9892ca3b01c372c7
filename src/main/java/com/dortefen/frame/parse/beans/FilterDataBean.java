/*
 * Holds one selectable filter value: its list name, display text, pinyin, value, url and parent
 * flag, plus the view flags selected, showlogo and showtext. copy builds a new bean from the first
 * six fields only.
 */
package com.dortefen.frame.parse.beans;

import java.io.Serializable;

/**
 * 筛选项中的一个取值
 */
public class FilterDataBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private String listname;
    private String txt;
    private String pinyin;
    private String val;
    private String url;
    /**
     * A primitive, so a bean that was never filled in reports false.
     */
    private boolean parent;

    public String getListname() {
        return listname;
    }

    public void setListname(String listname) {
        this.listname = listname;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isParent() {
        return parent;
    }

    public void setParent(boolean parent) {
        this.parent = parent;
    }

    /**
     * Copies field by field into a new bean; the string fields share references, and since strings
     * are immutable, setting a field on the copy never changes this bean.
     */
    public FilterDataBean copy() {
        FilterDataBean bean = new FilterDataBean();
        bean.listname = listname;
        bean.txt = txt;
        bean.pinyin = pinyin;
        bean.val = val;
        bean.url = url;
        bean.parent = parent;
        return bean;
    }

    /**
     * These three flags are left out of copy, so every copied item starts with all of them false.
     */
    private boolean selected;
    private boolean showlogo;
    private boolean showtext;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isShowlogo() {
        return showlogo;
    }

    public void setShowlogo(boolean showlogo) {
        this.showlogo = showlogo;
    }

    public boolean isShowtext() {
        return showtext;
    }

    public void setShowtext(boolean showtext) {
        this.showtext = showtext;
    }
}
