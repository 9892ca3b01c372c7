package com.dortefen.magicindicator.navigator;

/**
 * What MagicIndicator shows and forwards the pager's scroll events to.
 */
public interface Navigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** Called once the navigator is added to the indicator. */
    void onAttachToIndicator();

    /** Called before the indicator drops this navigator for another. */
    void onDetachFromIndicator();
}
