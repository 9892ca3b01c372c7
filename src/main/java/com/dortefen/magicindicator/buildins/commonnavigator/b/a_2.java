package com.dortefen.magicindicator.buildins.commonnavigator.b;

/**
 * Where one title sits in the navigator, in pixels of the title row, and where its content
 * (the text, without padding) sits. The shrunk names: bJo is the title's left edge, Mt() and
 * width() its width.
 */
public class a_2 {
    public int bJo;
    public int mTop;
    public int mRight;
    public int mBottom;
    public int mContentLeft;
    public int mContentTop;
    public int mContentRight;
    public int mContentBottom;

    public int width() {
        return mRight - bJo;
    }

    public int Mt() {
        return width();
    }
}
