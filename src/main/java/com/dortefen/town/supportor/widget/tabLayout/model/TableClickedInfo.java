/*
 * Plain public holder for one tab click: the current and previous indices and fragments, the
 * repeat-click and user-click flags, and the clicked tab's TableInfo, with no validation on any
 * field.
 */
package com.dortefen.town.supportor.widget.tabLayout.model;

import androidx.fragment.app.Fragment;

public class TableClickedInfo {
    public int currentIndex, lastIndex;
    public Fragment currentFragment, lastFragment;
    // 是否连续点击
    public boolean isSecondClicked;
    // 是否用户点击
    public boolean isUserClicked;
    // 当前Tab信息
    public TableInfo tableInfo;

    @Override
    public String toString() {
        // tableInfo is left out here, so logs show only the indices, the fragments and the two
        // flags.
        return "TableClickedInfo{" +
                "currentIndex=" + currentIndex +
                ", lastIndex=" + lastIndex +
                ", currentFragment=" + currentFragment +
                ", lastFragment=" + lastFragment +
                ", isSecondClicked=" + isSecondClicked +
                ", isUserClicked=" + isUserClicked +
                '}';
    }
}
