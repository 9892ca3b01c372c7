/*
 * Base for containers that scroll their content horizontally under the finger within optional
 * limits, and that tell subclasses through onScrollFinished when a drag ends.
 * onInterceptTouchEvent and onTouchEvent share shouldStartDrag, which starts a drag once
 * horizontal travel since the down passes the touch slop, or at once when a down lands during a
 * running scroll. Animated moves go through a Scroller with an ease-out curve, which computeScroll
 * applies frame by frame, clamped to the limits. A tap with no drag becomes performClick.
 */
package com.dortefen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.dortefen.commons.log.LOGGER;

public abstract class SiftScrollableViewGroup extends ViewGroup {
    
    /**
     * Direction values passed to onScrollFinished; LEFT means the finger moved left, so the
     * content scrolled towards larger x.
     */
    public static final int SCROLL_DIRECTION_LEFT = -1;
    public static final int SCROLL_DIRECTION_NO = 0;
    public static final int SCROLL_DIRECTION_RIGHT = 1;

    private static final int SMOOTH_DURATION_MILLIS = 500;

    /**
     * Ease-out curve (t - 1)^5 + 1: it gives 0 at t 0, 0.96875 at t 0.5 and 1 at t 1, so most of
     * the motion happens early.
     */
    private static final Interpolator sInterpolator = new Interpolator() {
        public final float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };
    
    protected Scroller mScroller;
    private VelocityTracker mVelocityTracker;

    private int mMinimumVelocity;
    private int mMaximumVelocity;

    private float mFlingVelocity = 0.0f;
    private boolean mFlingable = false;

    private boolean mIsBeingDragged = false;
    private float[] mLastPosition = new float[] { 0.0f, 0.0f };
    /**
     * Lower and upper bounds for scrollX; the full int range means no clamping until
     * setScrollLimits is called.
     */
    private final int[] mLimits = new int[] { Integer.MIN_VALUE, Integer.MAX_VALUE };
    /**
     * Set when this group saw the down, so the matching up with no drag can be turned into a
     * click.
     */
    private boolean mReceivedDown = false;

    private int mTouchSlop;
    private int mScrollDirection = SCROLL_DIRECTION_NO;

    private boolean mScrollEnabled = true;

    public SiftScrollableViewGroup(Context context) {
        super(context);
        init();
    }

    public SiftScrollableViewGroup(Context context, AttributeSet set) {
        super(context, set);
        init();
    }

    public SiftScrollableViewGroup(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        init();
    }

    private void init() {
        setFocusable(false);

        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();

        mScroller = new Scroller(getContext(), sInterpolator);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int x = mScroller.getCurrX();
            int finalX = mScroller.getFinalX();

            scrollTo(clampToScrollLimits(x));
            // With the ease-out curve x can round to its final value before the duration ends;
            // aborting then marks the scroller finished, so a following down is not treated as
            // catching a running scroll.
            if(x==finalX){
                mScroller.abortAnimation();
                LOGGER.d("TAG","mFlingable:"+mFlingable);
                if(mFlingable){
                    if (mFlingVelocity < 0) {
                        onScrollFinished(1);
                    } else if (mFlingVelocity > 0) {
                        onScrollFinished(-1);
                    }
                    mFlingVelocity = 0.0f;
                }
            }
            postInvalidate();
        }
    }

    private int clampToScrollLimits(int x) {
        // With limits 0 and 500, 620 becomes 500 and -30 becomes 0.
        if (x < mLimits[0]) {
            x = mLimits[0];
        } else if (x > mLimits[1]) {
            x = mLimits[1];
        }

        return x;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return shouldStartDrag(ev);
    }

    private boolean shouldStartDrag(MotionEvent ev) {
        if (!mScrollEnabled)
            return false;

        int action = ev.getAction();
        // Once dragging, every move is taken without further checks.
        if (action == MotionEvent.ACTION_MOVE && mIsBeingDragged) {
            return true;
        }

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE: {
                // mLastPosition only changes on the down until a drag starts, so this is the total
                // horizontal travel: with a slop of 16, a down at 100 and a move to 120 gives 20
                // and starts the drag.
                float dx = Math.abs(ev.getX() - mLastPosition[0]);
                if (dx > mTouchSlop) {
                    updatePosition(ev);
                    startDrag();
                }

                break;
            }
            case MotionEvent.ACTION_DOWN: {
                updatePosition(ev);

                // A down during a running scroll catches it: startDrag aborts the scroller, and
                // the drag starts at once.
                if (!mScroller.isFinished()) {
                    startDrag();
                } else {
                    mIsBeingDragged = false;
                }

                mReceivedDown = true;

                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                break;
        }

        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();

        // Events that reach here before a drag, such as a down no child took, run the same start
        // check; a move that starts the drag is consumed without scrolling.
        if (!mIsBeingDragged) {
            if (shouldStartDrag(ev)) {
                return true;
            }
        }

        if (mFlingable) {
            if (mVelocityTracker == null) {
                mVelocityTracker = VelocityTracker.obtain();
            }
            mVelocityTracker.addMovement(ev);
        }

        // An up with no drag after a recorded down is a tap; while scrolling is disabled the down
        // is never recorded, so no click is performed either.
        if (action == MotionEvent.ACTION_UP && mReceivedDown && !mIsBeingDragged) {
            mReceivedDown = false;
            mIsBeingDragged = false;
            return performClick();
        }

        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                if (!mIsBeingDragged) {
                    break;
                }

                // Scroll to follow the motion event

                float oldX = mLastPosition[0];
                updatePosition(ev);

                // Positive when the finger moved left: a move from 200 to 195 gives 5, scrolls the
                // content 5 pixels towards larger x and sets LEFT.
                float deltaX = oldX - mLastPosition[0];
                if (deltaX >= 1.0f) {
                    mScrollDirection = SCROLL_DIRECTION_LEFT;
                } else if (deltaX <= -1.0f) {
                    mScrollDirection = SCROLL_DIRECTION_RIGHT;
                }

                // Steps of one pixel or less are not scrolled, and since the position is already
                // updated they are not added to the next step.
                if (Math.abs(deltaX) > 1) {
                    scrollTo(getScrollX() + (int) deltaX);
                }

                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;

                    if (mFlingable) {
                        mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);

                        int velocityX = (int) mVelocityTracker.getXVelocity();
                        if (Math.abs(velocityX) > mMinimumVelocity) {
                            // A fling is occurring
                            mScroller.fling(getScrollX(), getScrollY(), -velocityX, 0,
                                    mLimits[0], mLimits[1], 0, 0);
                            mFlingVelocity = -velocityX;
                            invalidate();

                            return true;
                        }

                        if (mVelocityTracker != null) {
                            mVelocityTracker.recycle();
                            mVelocityTracker = null;
                        }
                    }

                    // Subclasses get the last direction seen during the drag, or NO if no step
                    // moved a full pixel.
                    onScrollFinished(mScrollDirection);
                }
                break;
            }
        }

        // Every event that gets here is consumed, including the down, so the rest of the gesture
        // is delivered to this view.
        return true;
    }

    /**
     * An x-only overload of View.scrollTo; it clamps to the limits and always sets scrollY to 0.
     */
    public void scrollTo(int x) {
        scrollTo(clampToScrollLimits(x), 0);
    }

    private void updatePosition(MotionEvent ev) {
        mLastPosition[0] = ev.getX();
        mLastPosition[1] = ev.getY();
    }

    private void startDrag() {
        mIsBeingDragged = true;

        mFlingVelocity = 0.0f;

        mScrollDirection = SCROLL_DIRECTION_NO;

        mScroller.abortAnimation();
    }

    /**
     * 动画的移动到x点
     * 
     * @param x
     */
    public final void smoothScrollTo(int x) {
        LOGGER.d("TAG","getScrollX():"+getScrollX());
        // The target is clamped before the distance is taken, so the animation ends inside the
        // limits; it runs for 500 ms on the ease-out curve.
        int dx = clampToScrollLimits(x) - getScrollX();
        LOGGER.d("TAG","deltaX:"+dx);
        mScroller.startScroll(getScrollX(), 0, dx,0,SMOOTH_DURATION_MILLIS);
        invalidate();
    }

    /**
     * 移动到x点
     * 
     * @param x
     */
    public final void scrollToWithinLimits(int x) {
        scrollTo(clampToScrollLimits(x));
    }
    
    public void setScrollEnabled(boolean enabled) {
        mScrollEnabled = enabled;
    }

    public void setScrollLimits(int lowerLimit, int upperLimit) {
        mLimits[0] = lowerLimit;
        mLimits[1] = upperLimit;
    }

    @Override
    public boolean showContextMenuForChild(View originalView) {
        // Sets the disallow flag on this group and its ancestors, so the long press that opens a
        // context menu is not turned into a drag for the rest of that gesture.
        requestDisallowInterceptTouchEvent(true);
        return super.showContextMenuForChild(originalView);
    }

    /**
     * Empty hook for subclasses, called with a SCROLL_DIRECTION_ value when a drag ends.
     */
    protected void onScrollFinished(int scrollDirection) {
    }
}
