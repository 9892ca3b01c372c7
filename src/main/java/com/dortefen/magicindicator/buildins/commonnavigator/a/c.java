package com.dortefen.magicindicator.buildins.commonnavigator.a;

import com.dortefen.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.dortefen.magicindicator.buildins.commonnavigator.b.a_2;

import java.util.List;

/**
 * IPagerIndicator under its shrunk names: an(list) receives the title positions.
 */
public interface c extends IPagerIndicator {
    void an(List<a_2> dataList);

    @Override
    default void onPositionDataProvide(List<a_2> dataList) {
        an(dataList);
    }
}
