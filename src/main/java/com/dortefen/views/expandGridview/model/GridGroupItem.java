package com.dortefen.views.expandGridview.model;

import java.util.List;

/**
 * A first-level cell of the expandable grid: its label, whether it is selected, its place among
 * the groups and the second-level items it opens.
 */
public class GridGroupItem {
    public String tagName;
    public boolean selected;
    public int groupIndex;
    public List<GridSubItem> subItems;
}
