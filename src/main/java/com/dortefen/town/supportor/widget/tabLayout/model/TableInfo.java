/*
 * Public mutable record of one tab's display and state data: title, names, type, key, extra data,
 * visibility and enablement, counts, indices, positions, width and tag strings. Most String fields
 * start as empty strings, but tableTitle, fragmentTag and tabIcon start as null, so readers of
 * those three must handle null. Boolean fields start false and int fields start at zero.
 */
package com.dortefen.town.supportor.widget.tabLayout.model;

public class TableInfo {
    /**
     * Tab 展示Title Text
     */
    public String tableTitle;
    /**
     * Tab名
     */
    public String tableName = "";
    /**
     * 表格类型
     */
    public String tableType = "";
    /**
     * 标记
     */
    public int flag = 0;
    public String key = "";
    /**
     * tab的额外信息
     */
    public String extraData = "";
    /**
     * 是否可见
     */
    public boolean isVisible = false;
    /**
     * 是否可以点击
     */
    public boolean isEnabled = false;
    // 显示的个数
    public int showCount = 0;

    /**
     * DEFAULT_STATE is static, so it belongs to the class and is not part of any instance's state.
     */
    public static final int DEFAULT_STATE = 0;
    /**
     * Tab标签
     */
    public String tabTag = "";

    /**
     * 点击次数
     */
    public int clickCount;
    /**
     * Fragment索引
     */
    public int fragmentIndex;
    /**
     * Tab索引
     */
    public int tabIndex;
    /**
     * 高亮
     */
    public boolean isHighlighted;
    /**
     * Tab宽度
     */
    public int tabWidth;
    /**
     * Fragment标签
     */
    public String fragmentTag;
    /**
     * 当前位置
     */
    public int position;
    /**
     * 上次所在位置
     */
    public int lastPosition;
    /**
     * 行数
     */
    public int spanCount;
    /**
     * 来源类型
     */
    public int sourceType;
    public String tabIcon;
}
