/*
 * Draws an underline image under pager tabs and moves it as a ViewPager scrolls. Tab geometry
 * arrives as a PositionData list through onPositionDataProvide. onPageScrolled slides and
 * stretches the underline from that list, and onPageSelected snaps it to a tab only when the
 * scroll state stored by onPageScrollStateChanged is idle. A selection that arrives before any
 * data is flagged in mPendingPosition and applied once a non-empty list is provided; the first
 * non-empty list also places the underline at mPosition.
 */
package com.dortefen.star.client.center.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.dortefen.magicindicator.buildins.UIUtil;
import com.dortefen.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.dortefen.magicindicator.buildins.commonnavigator.model.PositionData;
import com.dortefen.town.supportor.util2.CollectionUtils;

import java.util.List;

public class StarFeedPagerIndicator extends RelativeLayout implements IPagerIndicator {

    /**
     * 底部间距
     */
    private static final int BOTTOM_MARGIN = 0;

    /**
     * 指示器高度
     */
    private static final int INDICATOR_HEIGHT = 3;

    /**
     * 滚动归位中的状态
     */
    private static final int SETTLING_STATE = 2;

    /**
     * 数据未就绪时是否待定位
     */
    private boolean mPendingPosition;

    /**
     * 下划线宽度
     */
    private int mWidth;

    /**
     * 指示器
     */
    private ImageView mImageView;

    /**
     * 滚动状态
     */
    private int mState;

    /**
     * 页面的节点信息
     */
    private List<PositionData> mPositionDataList;

    /**
     * 选中位置
     */
    private int mPosition;

    /**
     * 是否已完成初始定位
     */
    private boolean mInitialized;

    /**
     * width is the underline width in pixels and becomes both mWidth and the image's layout width;
     * state 1 starts the underline hidden.
     */
    public StarFeedPagerIndicator(Context context, int width, int state) {
        super(context);
        initView(context, width, state);
    }

    /**
     * 初始化
     */
    private void initView(Context context, int width, int state) {
        removeAllViews();
        this.mWidth = width;
        mImageView = new ImageView(context);
        mImageView.setBackgroundResource(R.drawable.star_home_indicator);
        // Height is 3dp and top margin 5.5dp, each turned into pixels by dip2px; the image sits at
        // the parent's bottom.
        LayoutParams lp = new LayoutParams(mWidth, UIUtil.dip2px(context, INDICATOR_HEIGHT));
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.bottomMargin = UIUtil.dip2px(context, BOTTOM_MARGIN);
        lp.topMargin = UIUtil.dip2px(context, 5.5);
        addView(mImageView, lp);
        // INVISIBLE rather than GONE, so the image keeps its layout params and later margin
        // updates still take effect.
        if (state == 1) {
            mImageView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // No data yet, or a page index past the list, leaves the underline where it is.
        if (mPositionDataList == null || position >= mPositionDataList.size()) {
            return;
        }
        // Clamps the stored selection into the list before indexing it; with three entries, an
        // mPosition of 5 becomes 2.
        if (mPosition < 0) {
            mPosition = 0;
        }
        if (mPosition >= mPositionDataList.size()) {
            mPosition = mPositionDataList.size() - 1;
        }

        // current is the page at the left edge of the scroll, selected is the last page passed to
        // onPageSelected.
        PositionData current = mPositionDataList.get(position);
        PositionData selected = mPositionDataList.get(mPosition);
        final LayoutParams layoutParams = (LayoutParams) mImageView.getLayoutParams();
        // At positionOffset = 0 the margin is current.mLeft plus half of (current.width() - mWidth).
        // For example, mLeft 100, width() 60 and mWidth 20 give 120. positionOffset then adds a
        // proportional share of the travel.
        layoutParams.leftMargin = current.mLeft + (current.width() - mWidth) / 2 +
                (int) (positionOffset * (current.width() + (selected.width() - current.width()) / 2));
        // The stretch peaks halfway through the swipe: width goes mWidth, then 2 × mWidth, then
        // back to mWidth. With mWidth 20 and positionOffset 0.25 the width is 30.
        float fs = positionOffset;
        // Folding the offset keeps the stretch symmetric: 0.75 is treated like 0.25.
        if (fs >= 0.5f) {
            fs = 1 - fs;
        }
        layoutParams.width = mWidth + (int) (fs * 2 * mWidth);

        // The new params are applied from a posted runnable, so the change runs on the view's
        // message queue after this callback returns.
        mImageView.post(new Runnable() {
            @Override
            public void run() {
                mImageView.setLayoutParams(layoutParams);
            }
        });
    }


    @Override
    public void onPageSelected(int position) {
        // The index is stored even while dragging or settling, so later scroll frames and late
        // position data use it.
        this.mPosition = position;
        // The underline snaps only when no drag or settle is running; during scrolling
        // onPageScrolled drives it. If data is not ready yet, the position is marked pending for
        // onPositionDataProvide() to apply.
        if (mState == ViewPager.SCROLL_STATE_IDLE) {
            if (CollectionUtils.isEmpty(mPositionDataList)) {
                mPendingPosition = true;
                return;
            }
            setIndicatorPosition(mPosition);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        this.mState = state;
    }

    /**
     * 设置当前滚动的位置和索引
     */
    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        mPositionDataList = dataList;
        // A pending selection is applied only once the list is non-empty; setIndicatorPosition
        // clears the flag.
        if (mPendingPosition && !CollectionUtils.isEmpty(dataList)) {
            setIndicatorPosition(mPosition);
        }
        if (CollectionUtils.isEmpty(dataList)) {
            return;
        }
        // The first non-empty list places the underline even with nothing pending; later lists
        // move it only through the pending path.
        if (!mInitialized) {
            setIndicatorPosition(mPosition);
            mInitialized = true;
        }
    }

    /**
     * 根据传入的位置索引,调整ImageView的位置
     */
    private void setIndicatorPosition(int position) {
        // Callers reach this only with a non-empty list, so the clamp always yields a valid index.
        if (position < 0) {
            position = 0;
        }
        if (position >= mPositionDataList.size()) {
            position = mPositionDataList.size() - 1;
        }
        PositionData positionData = mPositionDataList.get(position);
        LayoutParams lp = (LayoutParams) mImageView.getLayoutParams();
        // Centres the underline in the tab: mLeft 0, tab width 80 and mWidth 24 give a margin of
        // 28.
        int margin = positionData.mLeft + ((positionData.width() - mWidth) / 2);
        lp.leftMargin = margin;
        // Resets any stretch left over from onPageScrolled.
        lp.width = mWidth;
        mImageView.setLayoutParams(lp);
        mPendingPosition = false;
    }


}
