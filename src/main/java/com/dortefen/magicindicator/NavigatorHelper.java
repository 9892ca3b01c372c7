/*
 * Turns ViewPager scroll, selection and state events into per-index onPrepare, onDeselected,
 * onEnter and onLeave callbacks. onPageScrollStateChanged and onPageSelected set the scroll state
 * and current index that onPageScrolled reads. For each index, the last value sent is recorded in
 * enterPercentages and used to skip repeats. At rest the current index is recorded as 0 and every
 * other index as 1, and setTotalCount resets all per-index state.
 */
package com.dortefen.magicindicator;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

public class NavigatorHelper {
    /**
     * True after onPrepare and false after onDeselected, so onPrepare is not repeated for an
     * index.
     */
    private SparseBooleanArray preparedStates = new SparseBooleanArray();
    /**
     * Holds the last percent passed to onEnter, or 1 minus the percent passed to onLeave; an index
     * with no entry reads as 0.
     */
    private SparseArray<Float> enterPercentages = new SparseArray<>();
    private int totalCount;
    private int mScrollState;
    private int mLastIndex;
    private int currentIndex;
    private float lastPosition;
    private NavigatorCallback callback;
    private boolean skimOver;

    public void onPageScrolled(int pageIndex, float positionOffset, int positionOffsetPixels) {
        float position = pageIndex + positionOffset;
        // A position equal to the previous one also counts as left to right.
        boolean leftToRight = lastPosition <= position;
        if (mScrollState != ScrollState.SCROLL_STATE_IDLE) {
            if (position == lastPosition) {
                return;
            }
            int next = pageIndex + 1;
            boolean nextSelect = true;
            // An offset of exactly 0 while moving up means the pager rests on pageIndex, so the
            // page behind it is updated instead. Example: arriving at 3.0 from 2.9 gives next 2,
            // then enter(2, 1.0) records 1 and leave(3, 1.0) records 0.
            if (positionOffset == 0.0f && leftToRight) {
                next = pageIndex - 1;
                nextSelect = false;
            }
            for (int i = 0; i < totalCount; i++) {
                if (i == pageIndex || i == next) {
                    continue;
                }
                float percent = enterPercentages.get(i, 0f);
                if (percent != 1.0f) {
                    enter(i, 1.0f, leftToRight, true);
                }
            }
            // 更新当前页与相邻页的进入/离开进度
            if (nextSelect) {
                // Example: going from 2.1 to 2.3 gives enter(2, 0.3) and leave(3, 0.3), which
                // record 0.3 and 0.7. Going back to 2.3 from 2.5 gives enter(3, 0.7) and leave(2,
                // 0.7), which record 0.7 and 0.3.
                if (leftToRight) {
                    enter(pageIndex, positionOffset, true, false);
                    leave(next, positionOffset, true, false);
                } else {
                    float leavePercent = 1.0f - positionOffset;
                    enter(next, leavePercent, false, false);
                    leave(pageIndex, leavePercent, false, false);
                }
            } else {
                float leavePercent = 1.0f - positionOffset;
                enter(next, leavePercent, true, false);
                leave(pageIndex, leavePercent, true, false);
            }
        } else {
            // When idle, forces the resting values: each other index is prepared first, then the
            // current index is deselected.
            for (int i = 0; i < totalCount; i++) {
                if (i != currentIndex) {
                    if (!preparedStates.get(i)) {
                        dispatchPrepare(i);
                    }
                    float percent = enterPercentages.get(i, 0f);
                    if (percent != 1.0f) {
                        enter(i, 1.0f, false, true);
                    }
                }
            }
            leave(currentIndex, 1.0f, false, true);
            dispatchDeselected(currentIndex);
        }
        lastPosition = position;
    }

    private void leave(int index, float enterPercent, boolean leftToRight, boolean force) {
        // Fires only under skimOver, for the current index, while dragging, or when forced.
        if (skimOver || index == currentIndex || mScrollState == ScrollState.SCROLL_STATE_DRAGGING || force) {
            if (callback != null) {
                callback.onLeave(index, totalCount, enterPercent, leftToRight);
            }
            enterPercentages.put(index, 1.0f - enterPercent);
        }
    }

    private void enter(int index, float enterPercent, boolean leftToRight, boolean force) {
        // Fires under skimOver, for the previous index, while dragging, when forced, or for a
        // neighbour of the current index whose recorded value is not already 1.
        if (!skimOver
                && index != mLastIndex
                && mScrollState != ScrollState.SCROLL_STATE_DRAGGING
                && (index != currentIndex - 1 && index != currentIndex + 1
                || enterPercentages.get(index, 0f) == 1.0f)
                && !force) {
            return;
        }
        if (callback != null) {
            callback.onEnter(index, totalCount, enterPercent, leftToRight);
        }
        enterPercentages.put(index, enterPercent);
    }

    private void dispatchDeselected(int index) {
        if (callback != null) {
            callback.onDeselected(index, totalCount);
        }
        preparedStates.put(index, false);
    }

    private void dispatchPrepare(int index) {
        if (callback != null) {
            callback.onPrepare(index, totalCount);
        }
        preparedStates.put(index, true);
    }

    public void onPageSelected(int pageIndex) {
        // Keeps the old index so that enter still fires for it while the pager settles on the new
        // page.
        mLastIndex = currentIndex;
        currentIndex = pageIndex;
        // onDeselected goes to the newly current index, and each other unprepared index gets
        // onPrepare.
        dispatchDeselected(currentIndex);
        for (int i = 0; i < totalCount; i++) {
            if (i != currentIndex && !preparedStates.get(i)) {
                dispatchPrepare(i);
            }
        }
    }

    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
    }

    public void setCallback(NavigatorCallback callback) {
        this.callback = callback;
    }

    public void setSkimOver(boolean skimOver) {
        this.skimOver = skimOver;
    }

    public void setTotalCount(int totalCount) {
        // Clears the per-index records so that values from an earlier page set are not reused.
        this.totalCount = totalCount;
        preparedStates.clear();
        enterPercentages.clear();
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getScrollState() {
        return mScrollState;
    }

    public interface NavigatorCallback {
        // 真正选中了
        void onDeselected(int index, int leafCount);

        // 准备选中
        void onPrepare(int index, int leafCount);

        // 离开选中态
        void onLeave(int index, int leafCount, float leavePercent, boolean leftToRight);

        // 进入选中态
        void onEnter(int index, int leafCount, float enterPercent, boolean leftToRight);
    }
}
