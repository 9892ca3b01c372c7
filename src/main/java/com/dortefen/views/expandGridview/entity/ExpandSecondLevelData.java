/*
 * Holds one second-level tag: its name, selected flag and start and end indexes.
 */
package com.dortefen.views.expandGridview.entity;

public class ExpandSecondLevelData {
     public String tagName;
    // 该item是否被选中
    public boolean selected;
    public int startIndex;
    public int endIndex;
}
