/*
 * Holds one parsed "extend_btn" request: the layout type, the JavaScript callback name, whether
 * the first item should be a search bar, the ordered button items and a badge for the collapsed
 * menu. ExtendButtonParser fills it, and ExtendButtonAction reads it to build the title bar.
 * ButtonItem describes one button. Badge describes a marker whose getters supply defaults for
 * values the page left empty.
 */
package com.dortefen.android.hybrid.action.e;

import android.text.TextUtils;

import com.dortefen.android.web.parse.ActionBean;

import java.util.ArrayList;

/**
 * 导航栏右侧扩展按钮 脚本指令
 */
public class ExtendButtonBean2 extends ActionBean {

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return null;
    }

    private String type;// 布局类型

    private String callback;// 点击按钮时返回执行的JS方法，key为按钮名称,index为按钮的位置

    /**
     * Set by the parser only when item 0's icon is "search-bar"; otherwise stays false.
     */
    private boolean searchBar;// 第一个按钮图标为search-bar时显示搜索栏

    /**
     * Null when the request had no "config" array; the order decides the index reported to the
     * page.
     */
    private ArrayList<ButtonItem> items;// 按钮组配置

    /**
     * Null when no "collapse_badge" was sent; it is passed to the title bar's menu.
     */
    private Badge collapseBadge;// 折叠按钮角标

    public ExtendButtonBean2() {
        super("extend_btn");
    }

    public ArrayList<ButtonItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<ButtonItem> items) {
        this.items = items;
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

    public boolean isSearchBar() {
        return searchBar;
    }

    public void setSearchBar(boolean searchBar) {
        this.searchBar = searchBar;
    }

    public void setCollapseBadge(Badge collapseBadge) {
        this.collapseBadge = collapseBadge;
    }

    public Badge getCollapseBadge() {
        return collapseBadge;
    }

    public static class ButtonItem {
        String txt;// 按钮文案
        String icon;// 按钮图标
        String key;// 按钮对应关键字
        String textColor;// 文字颜色
        /**
         * Null when the item JSON had no "badge" key, which hides the badge.
         */
        private Badge badge;// 角标显示配置

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTxt() {
            return txt;
        }

        public void setTxt(String txt) {
            this.txt = txt;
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
        String type;// 标记显示类型，默认point
        String backgroundColor;// 标记背景色
        String color;// 文字颜色(非point时有效)
        String text;// 显示文字(非point时有效)

        private String defaultBackgroundColor = "#FF4F4F";// 默认标记背景色
        private String defaultColor = "#FFFFFF";// 默认前景色

        public String getType() {
            // An empty type is stored back as "point", so this getter changes the object on first
            // read.
            if (TextUtils.isEmpty(type)) {
                setType("point");
            }
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getBackgroundColor() {
            // An empty background color is replaced by defaultBackgroundColor and stored the same
            // way.
            if (TextUtils.isEmpty(backgroundColor)) {
                setBackgroundColor(defaultBackgroundColor);
            }
            return backgroundColor;
        }

        public void setBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public String getColor() {
            // An empty text color is replaced by defaultColor and stored.
            if (TextUtils.isEmpty(color)) {
                setColor(defaultColor);
            }
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getText() {
            // Unlike the other badge fields, text has no default and may be empty.
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
