/*
 * Shows one centred, single-line title and sets its text colour from four pager callbacks.
 * Selected and deselected snap to one of the two stored colours, while leave and enter blend
 * between them by the scroll fraction. It also reports the horizontal span of its drawn text,
 * centred in the view, so an indicator can match the text width. Both colours start at 0, fully
 * transparent, until set.
 */
package com.dortefen.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.widget.TextView;

import com.dortefen.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;
import com.dortefen.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A text title whose colour moves from the normal to the selected colour as the pager scrolls
 * onto it, and back as it scrolls away.
 */
public class ColorTransitionPagerTitleView extends TextView implements IPagerTitleView, IMeasurablePagerTitleView {
    private int mNormalColor;
    private int mSelectedColor;

    /**
     * Null attributes mean no XML styling, and centred gravity is what makes the content bounds
     * below, computed about the view's middle, line up with the text.
     */
    public ColorTransitionPagerTitleView(Context context) {
        super(context, null);
        setGravity(Gravity.CENTER);
        setSingleLine();
    }

    public int getNormalColor() {
        return mNormalColor;
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
    }

    public int getSelectedColor() {
        return mSelectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(mSelectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(mNormalColor);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        setTextColor(blend(mSelectedColor, mNormalColor, leavePercent));
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor(blend(mNormalColor, mSelectedColor, enterPercent));
    }

    /** The colour at fraction (0..1) of the way from one colour to the other, per channel. */
    private static int blend(int from, int to, float fraction) {
        // The unsigned shift keeps alpha in 0..255, where a signed shift would make it negative
        // for opaque colours. Example: black 0xFF000000 to white 0xFFFFFFFF at 0.5 gives each
        // colour channel 0 + round(127.5) = 128, so the result is 0xFF808080.
        int a = channel(from >>> 24, to >>> 24, fraction);
        int r = channel((from >> 16) & 0xff, (to >> 16) & 0xff, fraction);
        int g = channel((from >> 8) & 0xff, (to >> 8) & 0xff, fraction);
        int bl = channel(from & 0xff, to & 0xff, fraction);
        return (a << 24) | (r << 16) | (g << 8) | bl;
    }

    private static int channel(int from, int to, float fraction) {
        return from + Math.round((to - from) * fraction);
    }

    @Override
    public int getContentLeft() {
        Rect bound = new Rect();
        getPaint().getTextBounds(getText().toString(), 0, getText().length(), bound);
        // Example: left 100, width 200 and text 80 wide give 100 + 100 - 40 = 160, and a right
        // edge of 240; odd widths lose half a pixel to integer division.
        return getLeft() + getWidth() / 2 - bound.width() / 2;
    }

    @Override
    public int getContentTop() {
        return getTop();
    }

    @Override
    public int getContentRight() {
        Rect bound = new Rect();
        getPaint().getTextBounds(getText().toString(), 0, getText().length(), bound);
        return getLeft() + getWidth() / 2 + bound.width() / 2;
    }

    @Override
    public int getContentBottom() {
        return getBottom();
    }
}
