/*
 * Describes a set of extra buttons under the "extend_btn" action: a list of IconButton entries, a
 * callback, a layout type, a search-bar flag and an optional Badge for the collapsed state. Badge
 * fills in its type and colours lazily. When a stored value is null or empty, the getter writes a
 * default back through its setter before returning it, so the object itself now holds the default.
 */
package com.dortefen.hybrid.beans;

import android.text.TextUtils;

import com.dortefen.android.web.parse.ActionBean;

import java.util.ArrayList;

public class CommonExtendBtnBean extends ActionBean {

    public CommonExtendBtnBean() {
        super("extend_btn");
    }

    /**
     * May stay null if never set. The setter stores the given reference without copying it, so the
     * caller and this bean share one list.
     */
    private ArrayList<IconButton> iconBtnBeanList;
    private String callback;
    private String type;
    private boolean hasSearchBar;
    /**
     * Unlike IconButton.badge, this badge belongs to the bean as a whole. It is null until
     * setCollapseBadge is called.
     */
    private Badge collapseBadge;

    /**
     * btn的卡片样式
     */
    public static final String HORIZONTAL = "horizontal";
    /**
     * Second of the two card-style values. Nothing in this class compares type against them, so
     * any string can be stored in type.
     */
    public static final String VERTICAL = "vertical";

    public ArrayList<IconButton> getIconBtnBeanList() {
        return iconBtnBeanList;
    }

    public void setIconBtnBeanList(ArrayList<IconButton> iconBtnBeanList) {
        this.iconBtnBeanList = iconBtnBeanList;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isHasSearchBar() {
        return hasSearchBar;
    }

    public void setHasSearchBar(boolean hasSearchBar) {
        this.hasSearchBar = hasSearchBar;
    }

    public void setCollapseBadge(Badge collapseBadge) {
       this.collapseBadge = collapseBadge;
    }

    public Badge getCollapseBadge(){
        return collapseBadge;
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return null;
    }

    /**
     * One button entry. Its first four fields are package-private, so code in this package can
     * read them directly as well as through the accessors.
     */
    public static class IconButton {

        String text;
        String key;
        String icon;
        String textColor;
        /**
         * Null means this button has no badge. When one is present, its type and colours follow
         * Badge's defaulting rules.
         */
        private Badge badge;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setBadge(Badge badge) {
            this.badge = badge;
        }

        public Badge getBadge() {
            return badge;
        }

        public String getTextColor() {
            return textColor;
        }

        public void setTextColor(String textColor) {
            this.textColor = textColor;
        }
    }

    public static class Badge {

        /**
         * TYPE_POINT is the value getType falls back to when no type was given.
         */
        public static final String TYPE_POINT = "point";
        public static final String TYPE_TEXT = "text";
        String type;
        String text;
        /**
         * Fallback values copied into backgroundColor and color by their getters. They are private
         * and have no setters, so they can only be changed here.
         */
        private String defaultBackgroundColor = "#FF4F4F";
        private String defaultColor = "#FFFFFF";
        String backgroundColor;
        String color;

        public String getType() {
            // A null or empty type is replaced by TYPE_POINT and stored. For example, a Badge
            // built with only text set reports "point", not "text", unless setType("text") was
            // called.
            if (TextUtils.isEmpty(type)) {
                setType(TYPE_POINT);
            }
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getBackgroundColor() {
            // Same lazy default as getType. A null or empty background colour is overwritten with
            // defaultBackgroundColor, so later calls return the stored value directly.
            if (TextUtils.isEmpty(backgroundColor)) {
                setBackgroundColor(defaultBackgroundColor);
            }
            return backgroundColor;
        }

        public void setBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public String getColor() {
            // Text colour falls back to defaultColor in the same way, and an explicit empty string
            // set earlier is replaced too.
            if (TextUtils.isEmpty(color)) {
                setColor(defaultColor);
            }
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        /**
         * Unlike the other Badge getters, text has no default and may return null.
         */
        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
