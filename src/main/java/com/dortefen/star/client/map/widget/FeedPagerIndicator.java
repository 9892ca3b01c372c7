/*
 * Draws a fixed-width bar under a tab strip and moves it as a ViewPager pages. The host forwards
 * page callbacks, and onPositionDataProvide() supplies the per-tab PositionData list that every
 * placement reads. Until that list is non-empty, scroll callbacks are dropped, and a selection
 * made while idle is remembered in pendingPositionUpdate. onPageScrolled slides and stretches the
 * bar during a drag, while setIndicatorPosition snaps it under one tab, centred and at its rest
 * width. mState, written by onPageScrollStateChanged, decides whether a selection snaps at once.
 */
package com.dortefen.star.client.map.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.dortefen.magicindicator.buildins.UIUtil;
import com.dortefen.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.dortefen.magicindicator.buildins.commonnavigator.model.PositionData;
import com.dortefen.star.client.R;
import com.dortefen.star.client.map.appinfo.CollectionUtils;

import java.util.List;

/**
 * Bar indicator drawn as an ImageView pinned to the bottom of this layout. It follows ViewPager
 * callbacks, and onPositionDataProvide() supplies the per-item data used to place it.
 */
public class FeedPagerIndicator extends RelativeLayout implements IPagerIndicator {
    private static final int BOTTOM_MARGIN = 0; //ImageView距离底部的距离
    private static final int BAR_HEIGHT = 3;
    private static final int UNUSED_MODE = 2;

    private ImageView mImageView;
    private int mPosition;
    /**
     * Last ViewPager scroll state. onPageSelected snaps the bar only while this is
     * SCROLL_STATE_IDLE, which is also its default value of 0 before any callback arrives.
     */
    private int mState;
    private int mWidth;//ImageView的宽度

    private List<PositionData> positionDataList;
    /**
     * Set when a page is selected while idle but before any position data exists, so that the next
     * non-empty list places the bar.
     */
    private boolean pendingPositionUpdate;
    /**
     * Becomes true on the first non-empty list, so the unconditional placement in
     * onPositionDataProvide happens only once.
     */
    private boolean initialized;

    public FeedPagerIndicator(Context context, int barWidth, int mode) {
        super(context);
        initView(context, barWidth, mode);
    }

    private void initView(Context context, int barWidth, int mode) {
        removeAllViews();
        mWidth = barWidth;
        mImageView = new ImageView(context);
        mImageView.setBackgroundResource(R.drawable.address_indicator);
        // The width is the raw barWidth, while the height and margins all go through UIUtil.dip2px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWidth, UIUtil.dip2px(context, BAR_HEIGHT));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.bottomMargin = UIUtil.dip2px(context, BOTTOM_MARGIN);
        params.topMargin = UIUtil.dip2px(context, 5.5);
        addView(mImageView, params);
        // Mode 1 keeps the bar in the layout, still taking its space, but hides it.
        if (mode == 1){
            mImageView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Scroll callbacks are ignored until onPositionDataProvide() has supplied data, and for
        // positions past the end of that list.
        if (positionDataList == null || position >= positionDataList.size()) {
            return;
        }

        // mPosition is clamped into the list's range before it picks the tab whose width feeds the
        // sliding step.
        if (mPosition < 0) {
            mPosition = 0;
        }
        if (mPosition >= positionDataList.size()) {
            mPosition = positionDataList.size() - 1;
        }
        final PositionData current = positionDataList.get(position);
        final PositionData next = positionDataList.get(mPosition);

        final RelativeLayout.LayoutParams params = (LayoutParams) mImageView.getLayoutParams();
        // Worked example: current at mLeft 0 and 100 wide, the other tab 120 wide, mWidth 20 and
        // offset 0.5 give 0 + 40 + (100 + 10) * 0.5 = 95.
        params.leftMargin = current.mLeft + (current.width() - mWidth) / 2 + (int) ((current.width() + (next.width() - current.width()) / 2) * positionOffset);

        // progress rises from 0 to 0.5 at half a page and falls back to 0. The bar therefore
        // widens to twice mWidth at mid-swipe (20 becomes 40) and returns to 20 at either end.
        float progress = positionOffset < 0.5f ? positionOffset : 1.0f - positionOffset;
        params.width = mWidth + (int) (mWidth * 2 * progress);

        // The new params are applied through post, so the change runs on a later pass of the
        // view's message queue instead of inside the scroll callback.
        mImageView.post(new Runnable() {
            @Override
            public void run() {
                mImageView.setLayoutParams(params);
            }
        });
    }

    @Override
    public void onPageSelected(int position) {
        mPosition = position;
        // During a drag or settle, onPageScrolled moves the bar. Jumping is done only when idle,
        // and deferred to onPositionDataProvide() if no data has arrived yet.
        if (mState == ViewPager.SCROLL_STATE_IDLE) {
            if (CollectionUtils.isEmpty(positionDataList)) {
                pendingPositionUpdate = true;
            } else {
                setIndicatorPosition(mPosition);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mState = state;
    }


    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positionDataList = dataList;
        // A selection made before data arrived is applied now, and setIndicatorPosition clears the
        // pending flag.
        if (pendingPositionUpdate && !CollectionUtils.isEmpty(dataList)) {
            setIndicatorPosition(mPosition);
        }
        //当positionDataList首次有数据时候，需要在onPageScrollStateChanged不变的情况下，能重绘Indicator
        if (!CollectionUtils.isEmpty(dataList) && !initialized) {
            setIndicatorPosition(mPosition);
            initialized = true;
        }
    }

    /**
     * Callers only reach here with a non-empty list. The position is clamped to the last tab, so
     * index 7 with five tabs snaps under tab 4. The bar is centred: a 100-wide tab at mLeft 200
     * with mWidth 20 gives leftMargin 240. Any stretch left from scrolling is undone.
     */
    private void setIndicatorPosition(int position) {
        if (position < 0) {
            position = 0;
        }
        if (position >= positionDataList.size()) {
            position = positionDataList.size() - 1;
        }
        final PositionData current = positionDataList.get(position);
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
        layoutParams.leftMargin = current.mLeft + (current.width() - mWidth) / 2;
        layoutParams.width = mWidth;
        mImageView.setLayoutParams(layoutParams);
        pendingPositionUpdate = false;
    }
}
