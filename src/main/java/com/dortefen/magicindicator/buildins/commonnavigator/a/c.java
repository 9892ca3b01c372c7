package com.dortefen.magicindicator.buildins.commonnavigator.a;

import com.dortefen.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.dortefen.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/**
 * IPagerIndicator under its shrunk names: an(list) receives the title positions.
 */
public interface c extends IPagerIndicator {
    void an(List<PositionData> dataList);

    @Override
    default void onPositionDataProvide(List<PositionData> dataList) {
        an(dataList);
    }
}
