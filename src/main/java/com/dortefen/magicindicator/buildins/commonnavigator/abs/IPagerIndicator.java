package com.dortefen.magicindicator.buildins.commonnavigator.abs;

import com.dortefen.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/**
 * The indicator drawn under the titles of a CommonNavigator; it follows the pager and is told
 * where each title sits.
 */
public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onPositionDataProvide(List<PositionData> dataList);
}
