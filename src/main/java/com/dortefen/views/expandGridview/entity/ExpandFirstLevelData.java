/*
 * Holds one top-level tag: its name, selected flag, index and child entries.
 */
package com.dortefen.views.expandGridview.entity;

import java.util.List;

public class ExpandFirstLevelData {
     public String tagName;
    public boolean selected;
    public int index;
    public  List<ExpandSecondLevelData> children;
}
