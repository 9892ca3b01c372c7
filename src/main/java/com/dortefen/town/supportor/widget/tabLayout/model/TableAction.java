/*
 * Integer codes for tab action kinds, numbered consecutively from 0 (TYPE_NONE) to 4 (TYPE_REPEAT)
 * with no gaps.
 */
package com.dortefen.town.supportor.widget.tabLayout.model;

public class TableAction {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_TABLE = 1;
    public static final int TYPE_SECOND = 2;
    public static final int TYPE_USER = 3;
    public static final int TYPE_REPEAT = 4;
}
