/*
 * Wraps a MagicIndicator inflated from a layout together with one CommonNavigator, and forwards
 * ViewPager callbacks to the indicator. setAdapter gives the navigator its tab adapter and then
 * attaches it to the indicator, so it has to run before tabs appear. setPageSelected is the entry
 * for selections made directly rather than by paging.
 */
package com.dortefen.star.client.center.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dortefen.magicindicator.MagicIndicator;
import com.dortefen.magicindicator.buildins.commonnavigator.CommonNavigator;

public class StarHomeFeedTabLayout extends LinearLayout {

    private MagicIndicator mMagicIndicator;
    private CommonNavigator mCommonNavigator;

    private boolean mWasVisible; //初始化时是否可见

    public StarHomeFeedTabLayout(Context context) {
        super(context);
        init(context);
    }

    public StarHomeFeedTabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StarHomeFeedTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mWasVisible = getVisibility() == VISIBLE;
        // With this as root, the layout's views are attached to this LinearLayout and the returned
        // view is this layout.
        View rootView = View.inflate(context, R.layout.star_coordinatorlayout_tab_view, this);
        mMagicIndicator = rootView.findViewById(R.id.star_coordinatorlayout_tabLayout);
        // One navigator is created here and reused by each setAdapter call.
        mCommonNavigator = new CommonNavigator(getContext());
        mCommonNavigator.setReselectWhenLayout(false);
    }

    /**
     * 用于提供给外部调用滚动后和结束后的位置
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mMagicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    /**
     * 用于提供给外部调用选中的位置
     */
    public void onPageSelected(int position) {
        mMagicIndicator.onPageSelected(position);
    }

    /**
     * 用于提供给外部调用滚动的状态
     */
    public void onPageScrollStateChanged(int state) {
        mMagicIndicator.onPageScrollStateChanged(state);
    }

    /**
     * 用于外部直接点击选中
     */
    public void setPageSelected(int position) {
        // Tags the indicator with Boolean false before forwarding, which onPageSelected does not
        // do.
        mMagicIndicator.setTag(false);
        mMagicIndicator.onPageSelected(position);
    }

    /**
     * 进行数据的绑定和adapter的绑定
     */
    public void setAdapter(StarFeedTabAdapter tabAdapter) {
        // The adapter is set on the navigator before the navigator is handed to the indicator.
        mCommonNavigator.setAdapter(tabAdapter);
        mMagicIndicator.setNavigator(mCommonNavigator);
    }
}
