package com.dortefen.magicindicator.buildins.commonnavigator.abs;

/**
 * One title of a CommonNavigator, told when it is selected, deselected, and how far the pager
 * has scrolled away from (leave) or onto (enter) it.
 */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
