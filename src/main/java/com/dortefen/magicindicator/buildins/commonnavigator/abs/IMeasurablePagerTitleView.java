package com.dortefen.magicindicator.buildins.commonnavigator.abs;

/**
 * A title that tells where its content (the text, without padding) sits, in its parent's
 * coordinates, so the indicator can follow the text rather than the whole title.
 */
public interface IMeasurablePagerTitleView {
    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
