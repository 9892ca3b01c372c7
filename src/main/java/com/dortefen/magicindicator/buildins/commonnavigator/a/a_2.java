package com.dortefen.magicindicator.buildins.commonnavigator.a;

import android.content.Context;

import com.dortefen.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.dortefen.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.dortefen.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * CommonNavigatorAdapter under its shrunk names: n(context, index) gives a title, bA(context)
 * the indicator.
 */
public abstract class a_2 extends CommonNavigatorAdapter {

    public abstract d n(Context context, int index);

    public abstract c bA(Context context);

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        return n(context, index);
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        return bA(context);
    }
}
