package com.dortefen.magicindicator.buildins.commonnavigator.a;

import com.dortefen.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * IPagerTitleView under its shrunk names: P selected, Q deselected, c leave, d enter.
 */
public interface d extends IPagerTitleView {
    void P(int index, int totalCount);

    void Q(int index, int totalCount);

    void c(int index, int totalCount, float leavePercent, boolean leftToRight);

    void d(int index, int totalCount, float enterPercent, boolean leftToRight);

    @Override
    default void onSelected(int index, int totalCount) {
        P(index, totalCount);
    }

    @Override
    default void onDeselected(int index, int totalCount) {
        Q(index, totalCount);
    }

    @Override
    default void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        c(index, totalCount, leavePercent, leftToRight);
    }

    @Override
    default void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        d(index, totalCount, enterPercent, leftToRight);
    }
}
