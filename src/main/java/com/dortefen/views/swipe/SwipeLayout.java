/*
 * Holds a content view and an action view side by side in a LinearLayout and lets the user drag
 * either one sideways through a ViewDragHelper. Dragging one moves the other by the same dx, so
 * the menu stays against the content's right edge. onMeasure records the action view's natural
 * width, which bounds the drag, sets the open position and is compared with the revealed distance
 * on release. openMenu and closeMenu start a smooth slide of the content view that computeScroll
 * drives frame by frame. setViews must run before the first measure, because onMeasure and the
 * callback use both views.
 */
package com.dortefen.views.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * Swipe view group with two child views: {@link #mContentView} and {@link #mActionView}.
 * Dragging the {@link #mContentView} to the left reveals the {@link #mActionView}.
 */

public class SwipeLayout extends LinearLayout {


    private View mContentView;
    private View mActionView;

    private int actionViewWidth;
    private boolean canSwipe;

    private ViewDragHelper viewDragHelper;
    /**
     * In pixels per second, the unit ViewDragHelper uses for onViewReleased.
     */
    private final double flingVelocityThreshold = 800.0;
    /**
     * How far the menu is revealed, in pixels, from 0 when closed to actionViewWidth when fully
     * open; the drag callback writes it and onLayout resets it.
     */
    private int dragOffset;
    private final int touchSlop;



    private MenuStatusListener menuStatusListener;

    public interface MenuStatusListener{
        void onMenuOpened(View menu);

        void onMenuClosed(View menu);
    }

    private class DragCallback extends ViewDragHelper.Callback{

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return (child == mContentView || child == mActionView);
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top,
                                          int dx, int dy) {
            dragOffset = left;
            if(changedView == mContentView){
                dragOffset = Math.abs(left);
                mActionView.offsetLeftAndRight(dx);
            }else {
                // The content's right edge minus the action view's left gives the revealed part;
                // with paddingLeft 0, content width 1080 and action left 930, that is 1080 - 930 =
                // 150.
                dragOffset = getPaddingLeft() + mContentView.getMeasuredWidth() - Math.abs(left);
                mContentView.offsetLeftAndRight(dx);
            }
            if (mActionView.getVisibility() == GONE) {
                mActionView.setVisibility(VISIBLE);
            }
            invalidate();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if(child == mContentView){
                // Content left is kept in [-paddingLeft - actionViewWidth, 0]; with no padding and
                // a 300 px menu, a drag to -450 is clamped to -300 and one to 20 is clamped to 0.
                return Math.min(Math.max(-getPaddingLeft() -actionViewWidth,left),0);
            }
            // The action view's left runs from fully shown (content right edge minus menu width)
            // to hidden (the content right edge); content 1080 and menu 300 give 780 to 1080.
            int minLeft = getPaddingLeft()+mContentView.getMeasuredWidth()-actionViewWidth;
            int maxLeft = getPaddingLeft()+mContentView.getMeasuredWidth();

            return Math.min(Math.max(left,minLeft),maxLeft);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return actionViewWidth;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);



            // a fast fling to the right closes; a fast fling to the left or a drag past half the menu opens
            boolean result = !(xvel > flingVelocityThreshold)
                    && ((xvel < -flingVelocityThreshold) || dragOffset >= actionViewWidth/2);
            // With a 300 px menu, release at offset 160 with xvel 0 opens because 160 >= 150;
            // offset 100 with xvel -900 also opens; any xvel above 800 closes.
            if(result){
                openMenu();
            }else {
                closeMenu();
            }
        }
    }

    public SwipeLayout(Context context) {
        this(context,null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs,-1);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        viewDragHelper = ViewDragHelper.create(this,new DragCallback());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {

    }

    public void setViews(View contentView,View actionView){
        mContentView = contentView;
        mActionView = actionView;
        if(mActionView.getLayoutParams() == null){
            mActionView.setLayoutParams(mContentView.getLayoutParams());
        }
        addView(mContentView);
        addView(mActionView);
    }

    public View getContentView(){
        return mContentView;
    }

    public boolean isCanSwipe(){
        return  canSwipe;
    }

    public void setCanSwipe(boolean canSwipe) {
        this.canSwipe = canSwipe;
    }

    public void setIActionMenuStatusChangeListener(MenuStatusListener listener){
        this.menuStatusListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measured again after the layout's own pass, with unbounded width to find its natural
        // width and with exactly the layout's height so both views match.
        mActionView.measure(MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(),MeasureSpec.EXACTLY));

        actionViewWidth = mActionView.getMeasuredWidth();
    }

    /**
     * Manually open the menu view
     */
    public boolean openMenu(){
        // The listener fires when the slide starts, not when it ends, and on every call, even if
        // the menu is already open.
        boolean openStatus = viewDragHelper.smoothSlideViewTo(mContentView,-actionViewWidth,0);
        ViewCompat.postInvalidateOnAnimation(this);
        if(menuStatusListener!=null){
            menuStatusListener.onMenuOpened(mActionView);
        }

        return openStatus;
    }

    /**
     * Manually close the menu view
     */
    public boolean closeMenu(){
        boolean closeStatus = viewDragHelper.smoothSlideViewTo(mContentView,0,0);
        ViewCompat.postInvalidateOnAnimation(this);
        if(menuStatusListener!=null){
            menuStatusListener.onMenuClosed(mActionView);
        }
        return closeStatus;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(viewDragHelper.shouldInterceptTouchEvent(ev)){
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!canSwipe) return false;

        switch (event.getAction()){
            case MotionEvent.ACTION_MOVE:
                // Once the menu has moved past the touch slop, the parent is asked not to
                // intercept, so a scrolling container does not take over the drag.
                if(Math.abs(dragOffset) > touchSlop){
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }

        viewDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The layout pass puts both children back at their LinearLayout positions and drops any
        // drag offsets, so the revealed distance is reset to match.
        dragOffset = 0;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if(viewDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

}
