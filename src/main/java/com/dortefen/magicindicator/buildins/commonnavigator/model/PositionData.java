package com.dortefen.magicindicator.buildins.commonnavigator.model;

/**
 * Where one title sits in the navigator, in pixels of the title row, and where its content
 * (the text, without padding) sits.
 */
public class PositionData {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;
    public int mContentLeft;
    public int mContentTop;
    public int mContentRight;
    public int mContentBottom;

    public int width() {
        return mRight - mLeft;
    }
}
