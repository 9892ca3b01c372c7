package com.dortefen.views.expandGridview.model;

/**
 * A second-level cell of the expandable grid: its label, whether it is selected and its place
 * (group, then position in the group).
 */
public class GridSubItem {
    public String tagName;
    public boolean selected;
    public int groupIndex;
    public int subIndex;
}
