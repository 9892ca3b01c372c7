/*
 * Lays its children out side by side in one horizontal row and shows one at a time by scrolling
 * the content, with a Scroller animating scrollX to the screen index times the view width.
 * showNext and showPrevious stop any scroll still running, then start a new one from the current
 * scroll position. computeScroll copies the Scroller's position on each frame until it finishes.
 */
package com.dortefen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 应用scroller机制在子视图之间左右切换
 * 
 */
public class ScrollerViewSwitcher extends ViewGroup {

    private Scroller mScroller;

    private int currentScreen = 0;

    private boolean mFirstLayout = true;

    /**
     * Length in milliseconds of each screen-to-screen scroll.
     */
    private int mDuration = 400;

    public ScrollerViewSwitcher(Context context) {
        super(context);
        init();
    }

    public ScrollerViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrollerViewSwitcher(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mScroller = new Scroller(getContext());
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    /**
     * 获取当前屏
     * 
     * @return
     */
    public int getCurrentScreen() {
        return currentScreen;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Both dimensions must be exact because each child is measured with the same specs and
        // page offsets rely on the view width; any other mode throws outside the layout editor.
        if (widthMode != MeasureSpec.EXACTLY && !isInEditMode()) {
            throw new IllegalStateException("ViewFlow can only be used in EXACTLY mode.");
        }

        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY && !isInEditMode()) {
            throw new IllegalStateException("ViewFlow can only be used in EXACTLY mode.");
        }

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }

        // Measure is called before onLayout(), this is the place where we can
        // change mScroller
        if (mFirstLayout) {
            // On the first measure, jumps without animation to the offset of currentScreen, so a
            // screen chosen earlier is shown at the first layout.
            mScroller.startScroll(0, 0, currentScreen * width, 0, 0);
            mFirstLayout = false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childLeft = 0;
        final int count = getChildCount();

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            // Gone children take no space; screen offsets assume every child is as wide as this
            // view.
            if (child.getVisibility() != View.GONE) {
                final int childWidth = child.getMeasuredWidth();
                child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
                childLeft += childWidth;
            }
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    private void scrollToScreen(int which) {
        // 上一次滚动未结束时不切换
        if (!mScroller.isFinished()) {
            return;
        }

        currentScreen = which;

        // Distance from the current position: width 1080 at screen 1 (scrollX 1080) going to
        // screen 2 gives dx 1080, and a stopped scrollX of 1500 going to screen 1 gives -420.
        final int dx = which * getWidth() - getScrollX();
        mScroller.startScroll(getScrollX(), 0, dx, 0, mDuration);
        invalidate();
    }

    /**
     * 可以跳到上一页
     */
    public void showPrevious() {
        // computeScrollOffset returns true only while a scroll runs; forcing it to finish leaves
        // the content where it is, so the check in scrollToScreen then passes.
        if (mScroller.computeScrollOffset()) {
            mScroller.forceFinished(true);
        }

        if (currentScreen == 0) {
            return;
        }
        final int pre = currentScreen - 1;
        scrollToScreen(pre);
    }

    /**
     * 可以跳到下一页
     */
    public void showNext() {
        if (mScroller.computeScrollOffset()) {
            mScroller.forceFinished(true);
        }

        // Stays on the last child rather than scrolling past it.
        if (currentScreen == getChildCount() - 1) {
            return;
        }
        final int next = currentScreen + 1;
        scrollToScreen(next);

    }

    /**
     * 重置
     * 
     */
    public void reset() {
        if (!mScroller.isFinished()) {
            mScroller.forceFinished(true);
        }

        currentScreen = 0;
        // Returns to the first screen at once, with no animation.
        scrollTo(0, 0);
    }

    public boolean isFinished() {
        return mScroller.isFinished();
    }
}
