/*
 * Builds its whole view tree in init from the adapter: a HorizontalScrollView holding a wrap-width
 * frame with the title row and, drawn over it, the indicator. setAdapter, an adapter data change
 * and attaching to the indicator all rebuild that tree from scratch. The pager's events must come
 * in through onPageScrolled, onPageSelected and onPageScrollStateChanged. They go to
 * NavigatorHelper, which calls back onEnter, onLeave, onDeselected and onPrepare, and then to the
 * indicator. Title positions exist only after a layout, so indicator placement and auto-scrolling
 * start with the first onLayout.
 */
package com.dortefen.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.dortefen.magicindicator.NavigatorHelper;
import com.dortefen.magicindicator.ScrollState;
import com.dortefen.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.dortefen.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;
import com.dortefen.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.dortefen.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.dortefen.magicindicator.buildins.commonnavigator.model.PositionData;
import com.dortefen.magicindicator.navigator.Navigator;

import java.util.ArrayList;
import java.util.List;

/**
 * The navigator of a MagicIndicator: a horizontally scrolling row of the adapter's titles with
 * its indicator laid over them. NavigatorHelper turns the pager's scrolling into select, deselect,
 * enter and leave calls on the titles; the indicator gets the raw scroll events and, after each
 * layout, where every title sits. Tapping a title is the adapter's own click listener.
 */
public class CommonNavigator extends FrameLayout implements Navigator, NavigatorHelper.NavigatorCallback {
    private HorizontalScrollView mScrollView;
    private LinearLayout mTitleContainer;
    private IPagerIndicator mIndicator;
    private CommonNavigatorAdapter mAdapter;
    private final NavigatorHelper mNavigatorHelper;
    /**
     * True by default: a layout while the pager is idle re-applies the current page to the titles,
     * the indicator and the scroll.
     */
    private boolean mReselectWhenLayout = true;
    /**
     * One entry per child of the title row, rebuilt on every layout and read by onPageScrolled to
     * centre the row.
     */
    private final List<PositionData> mPositionDataList = new ArrayList<>();

    /**
     * Registered only on the current adapter, so mAdapter is that adapter when this fires; the
     * count is updated before init so the rebuild creates the new number of titles.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mNavigatorHelper.setTotalCount(mAdapter.getCount());
            init();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
        mNavigatorHelper = new NavigatorHelper();
        mNavigatorHelper.setCallback(this);
    }

    /** Whether each layout selects the current page again (re-running its select call). */
    public void setReselectWhenLayout(boolean reselectWhenLayout) {
        mReselectWhenLayout = reselectWhenLayout;
    }

    public CommonNavigatorAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        // The same adapter again does nothing, not even a rebuild; content changes go through the
        // data-set observer instead.
        if (mAdapter == adapter) {
            return;
        }
        // Unregistering stops the old adapter's changes from rebuilding this navigator.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
            mNavigatorHelper.setTotalCount(mAdapter.getCount());
        } else {
            // With no adapter the count is 0 and init builds an empty scroll view.
            mNavigatorHelper.setTotalCount(0);
        }
        init();
    }

    private void init() {
        // Every rebuild discards the old title and indicator views and asks the adapter for new
        // ones.
        removeAllViews();
        mScrollView = new HorizontalScrollView(getContext());
        mScrollView.setHorizontalScrollBarEnabled(false);
        FrameLayout content = new FrameLayout(getContext());
        mTitleContainer = new LinearLayout(getContext());
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The title row wraps its content width, so the scroll view can scroll once the titles are
        // wider than the navigator.
        content.addView(mTitleContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mIndicator = null;
        if (mAdapter != null) {
            // Asks for one title per index below the helper's total count; a title that is not a
            // View is not added.
            for (int i = 0, n = mNavigatorHelper.getTotalCount(); i < n; i++) {
                IPagerTitleView title = mAdapter.getTitleView(getContext(), i);
                if (title instanceof View) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    lp.gravity = Gravity.CENTER_VERTICAL;
                    mTitleContainer.addView((View) title, lp);
                }
            }
            mIndicator = mAdapter.getIndicator(getContext());
            // Added after the title row in the same frame, so it is drawn on top and shares the
            // row's coordinates.
            if (mIndicator instanceof View) {
                content.addView((View) mIndicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        mScrollView.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mScrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super runs first, so the titles have their final positions before they are read.
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            return;
        }
        preparePositionData();
        if (mIndicator != null) {
            mIndicator.onPositionDataProvide(mPositionDataList);
        }
        // Only when idle, so a layout in the middle of a swipe does not snap the titles back; the
        // zero offset places the indicator and the scroll exactly on the current page.
        if (mReselectWhenLayout && mNavigatorHelper.getScrollState() == ScrollState.SCROLL_STATE_IDLE) {
            onPageSelected(mNavigatorHelper.getCurrentIndex());
            onPageScrolled(mNavigatorHelper.getCurrentIndex(), 0.0f, 0);
        }
    }

    private void preparePositionData() {
        mPositionDataList.clear();
        for (int i = 0, n = mTitleContainer.getChildCount(); i < n; i++) {
            View v = mTitleContainer.getChildAt(i);
            PositionData data = new PositionData();
            // Positions are relative to the title row, which starts at 0 inside the frame the
            // indicator fills, so they are also indicator coordinates.
            data.mLeft = v.getLeft();
            data.mTop = v.getTop();
            data.mRight = v.getRight();
            data.mBottom = v.getBottom();
            if (v instanceof IMeasurablePagerTitleView) {
                IMeasurablePagerTitleView measurable = (IMeasurablePagerTitleView) v;
                data.mContentLeft = measurable.getContentLeft();
                data.mContentTop = measurable.getContentTop();
                data.mContentRight = measurable.getContentRight();
                data.mContentBottom = measurable.getContentBottom();
            } else {
                // A title that cannot measure its content uses its whole bounds as content bounds.
                data.mContentLeft = data.mLeft;
                data.mContentTop = data.mTop;
                data.mContentRight = data.mRight;
                data.mContentBottom = data.mBottom;
            }
            mPositionDataList.add(data);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mAdapter == null) {
            return;
        }
        mNavigatorHelper.onPageScrolled(position, positionOffset, positionOffsetPixels);
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        // Keeps the title being scrolled to in view, centred when the row is wider than the screen.
        if (mScrollView != null && !mPositionDataList.isEmpty() && position >= 0
                && position < mPositionDataList.size()) {
            // Example: current title left 0, width 100 (centre 50), next left 100, width 120
            // (centre 160); offset 0.5 gives centre 105, and in a 300 px navigator that asks for
            // scrollX -45, which HorizontalScrollView clamps to 0. At the last position the next
            // entry is the same title, so the centre stays put.
            PositionData current = mPositionDataList.get(position);
            PositionData next = mPositionDataList.get(Math.min(mPositionDataList.size() - 1, position + 1));
            float currentCenter = current.mLeft + current.width() / 2f;
            float nextCenter = next.mLeft + next.width() / 2f;
            float center = currentCenter + (nextCenter - currentCenter) * positionOffset;
            mScrollView.scrollTo((int) (center - getWidth() / 2f), 0);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Pager events are ignored until an adapter is set.
        if (mAdapter != null) {
            mNavigatorHelper.onPageSelected(position);
            if (mIndicator != null) {
                mIndicator.onPageSelected(position);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mAdapter != null) {
            mNavigatorHelper.onPageScrollStateChanged(state);
            if (mIndicator != null) {
                mIndicator.onPageScrollStateChanged(state);
            }
        }
    }

    @Override
    public void onAttachToIndicator() {
        // Rebuilds the views when the indicator takes this navigator.
        init();
    }

    @Override
    public void onDetachFromIndicator() {
    }

    private IPagerTitleView titleAt(int index) {
        // Returns null for an index with no child or with a child that is not a title view, so
        // helper calls for that index are dropped.
        if (mTitleContainer == null || index < 0 || index >= mTitleContainer.getChildCount()) {
            return null;
        }
        View v = mTitleContainer.getChildAt(index);
        return v instanceof IPagerTitleView ? (IPagerTitleView) v : null;
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        IPagerTitleView title = titleAt(index);
        if (title != null) {
            title.onEnter(index, totalCount, enterPercent, leftToRight);
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        IPagerTitleView title = titleAt(index);
        if (title != null) {
            title.onLeave(index, totalCount, leavePercent, leftToRight);
        }
    }

    /** NavigatorHelper calls this for the page that is now selected (see its comments). */
    @Override
    public void onDeselected(int index, int totalCount) {
        IPagerTitleView title = titleAt(index);
        if (title != null) {
            title.onSelected(index, totalCount);
        }
    }

    /** NavigatorHelper calls this for every page that is not selected. */
    @Override
    public void onPrepare(int index, int totalCount) {
        IPagerTitleView title = titleAt(index);
        if (title != null) {
            title.onDeselected(index, totalCount);
        }
    }
}
