/*
 * A ViewGroup base that scrolls along one axis (vertical unless setVertical(false)) by finger drag
 * or by an animated smoothScrollTo, clamping every position to setScrollLimits.
 * onInterceptTouchEvent and onTouchEvent share shouldStartDrag, which starts a drag when a down
 * lands during an animation or a move passes the touch slop. Drag moves scroll by the finger
 * delta, and up or cancel ends the drag and passes the last direction to onScrollFinished.
 * Animations step through the Scroller in computeScroll, which reports SCROLL_DIRECTION_NO on
 * arrival. An up while the down flag is still set goes to performClick instead.
 */
package com.dortefen.commons.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public abstract class ScrollableViewGroup extends ViewGroup {
	public static final int SCROLL_DIRECTION_NO = 0;
	public static final int SCROLL_DIRECTION_LEFT = -1;
	public static final int SCROLL_DIRECTION_RIGHT = 1;
	private static final int SMOOTH_DURATION_MILLIS = 500;

	/**
	 * Quintic ease-out, f(t) = (t - 1)^5 + 1: f(0) = 0, f(0.5) = 0.96875, f(1) = 1, so the
	 * animation covers most of its distance early.
	 */
	private static final Interpolator sInterpolator = new Interpolator() {
		@Override
		public float getInterpolation(float t) {
			t -= 1.0f;
			return t * t * t * t * t + 1.0f;
		}
	};

	protected Scroller mScroller;

	private int mTouchSlop;
	private int mMinimumVelocity;
	private int mMaximumVelocity;

	private boolean mIsBeingDragged = false;
	private boolean mVertical = true;
	private float[] mLastPosition = new float[] { 0, 0 };
	/**
	 * Holds the minimum and maximum scroll. The full int range means no clamping until
	 * setScrollLimits is called.
	 */
	private final int[] mLimits = { Integer.MIN_VALUE, Integer.MAX_VALUE };
	private boolean mReceivedDown = false;
	/**
	 * LEFT when the finger moves toward smaller coordinates (up or left) and RIGHT otherwise,
	 * whatever the axis.
	 */
	private int mScrollDirection = SCROLL_DIRECTION_NO;
	private boolean mScrollEnabled = true;

	public ScrollableViewGroup(Context context) {
		super(context);
		init();
	}

	public ScrollableViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ScrollableViewGroup(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
		init();
	}

	private void init() {
		setFocusable(false);

		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();

		mScroller = new Scroller(getContext(), sInterpolator);
	}

	public void setVertical(boolean vertical) {
		mVertical = vertical;
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			int scroll, target;
			if (mVertical) {
				scroll = mScroller.getCurrY();
				target = mScroller.getFinalY();
			} else {
				scroll = mScroller.getCurrX();
				target = mScroller.getFinalX();
			}
			scrollTo(clampToScrollLimits(scroll));
			// Once the current position equals the final one, the animation is stopped and
			// subclasses are told it ended.
			if (scroll == target) {
				mScroller.abortAnimation();
				onScrollFinished(SCROLL_DIRECTION_NO);
			}
			// Requests another frame so computeScroll keeps being called while the Scroller runs.
			postInvalidate();
		}
	}

	private int clampToScrollLimits(int scroll) {
		if (scroll < mLimits[0]) {
			scroll = mLimits[0];
		} else if (scroll > mLimits[1]) {
			scroll = mLimits[1];
		}
		return scroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return shouldStartDrag(ev);
	}

	private boolean shouldStartDrag(MotionEvent ev) {
		if (!mScrollEnabled) return false;

		final int action = ev.getAction();
		if ((action == MotionEvent.ACTION_MOVE) && mIsBeingDragged) {
			// We're already being dragged.
			return true;
		}
		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				updatePosition(ev);
				// A down during an animation catches it: the drag starts at once and the animation
				// is aborted.
				if (!mScroller.isFinished()) {
					startDrag();
				} else {
					mIsBeingDragged = false;
				}
				mReceivedDown = true;
				break;
			case MotionEvent.ACTION_MOVE:
				final float range;
				if (mVertical) {
					range = ev.getY() - mLastPosition[1];
				} else {
					range = ev.getX() - mLastPosition[0];
				}
				// With a slop of 8, a 10 px move starts the drag. The position is reset here, so
				// the first scroll step is measured from this point and the content does not jump.
				if (Math.abs(range) > mTouchSlop) {
					updatePosition(ev);
					startDrag();
				}
				break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();

		// When no child took the gesture, moves reach here and can start a drag. The move that
		// starts it is consumed without scrolling.
		if (!mIsBeingDragged && shouldStartDrag(ev)) {
			return true;
		}

		// startDrag clears the down flag, so this only fires when no slop-crossing move began a
		// drag after the down.
		if (action == MotionEvent.ACTION_UP && mReceivedDown) {
			mReceivedDown = false;
			mIsBeingDragged = false;
			return performClick();
		}

		switch (action) {
			case MotionEvent.ACTION_MOVE: {
				if (mIsBeingDragged) {
					final int index = mVertical ? 1 : 0;
					float lastPosition = mLastPosition[index];
					updatePosition(ev);
					// Finger moving up 5 px gives d = 5, so the scroll grows by 5 and the content
					// follows the finger. The int cast drops fractions, so d = 0.6 scrolls
					// nothing.
					float d = lastPosition - mLastPosition[index];
					if (d >= 1) {
						mScrollDirection = SCROLL_DIRECTION_LEFT;
					} else if (d <= -1) {
						mScrollDirection = SCROLL_DIRECTION_RIGHT;
					}
					scrollTo(getScroll() + (int) d);
				}
				break;
			}

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mIsBeingDragged) {
					mIsBeingDragged = false;
					onScrollFinished(mScrollDirection);
				}
				break;
		}
		return true;
	}

	public final int getScroll() {
		return (mVertical ? getScrollY() : getScrollX());
	}

	/**
	 * Clamps the value, and the other axis is always set to 0.
	 */
	public void scrollTo(int scroll) {
		if (mVertical) {
			scrollTo(0, clampToScrollLimits(scroll));
		} else {
			scrollTo(clampToScrollLimits(scroll), 0);
		}
	}

	private void updatePosition(MotionEvent ev) {
		mLastPosition[0] = ev.getX();
		mLastPosition[1] = ev.getY();
	}

	protected void onScrollFinished(int scrollDirection) {
	}

	/**
	 * Clears the down flag so the coming up is not treated as a click, resets the direction, and
	 * stops any animation so computeScroll no longer moves the view.
	 */
	private void startDrag() {
		mReceivedDown = false;
		mIsBeingDragged = true;
		mScrollDirection = SCROLL_DIRECTION_NO;
		mScroller.abortAnimation();
	}

	/**
	 * With limits [0, 1000], a current scroll of 200 and a call with 1500, the target clamps to
	 * 1000 and the delta of 800 runs over 500 ms. invalidate starts the computeScroll loop.
	 */
	public void smoothScrollTo(int scroll) {
		scroll = clampToScrollLimits(scroll);
		int delta = scroll - getScroll();
		if (mVertical) {
			mScroller.startScroll(0, getScrollY(), 0, delta, SMOOTH_DURATION_MILLIS);
		} else {
			mScroller.startScroll(getScrollX(), 0, delta, 0, SMOOTH_DURATION_MILLIS);
		}
		invalidate();
	}

	public void setScrollEnabled(boolean scrollEnabled) {
		this.mScrollEnabled = scrollEnabled;
	}

	/**
	 * Only stores the limits: the current position is not moved until the next scroll.
	 */
	public void setScrollLimits(int minimumScroll, int maximumScroll) {
		mLimits[0] = minimumScroll;
		mLimits[1] = maximumScroll;
	}

	@Override
	public boolean showContextMenuForChild(View originalView) {
		// When a child shows a context menu, this group stops intercepting for the rest of the
		// gesture, so a drag cannot start.
		requestDisallowInterceptTouchEvent(true);
		return super.showContextMenuForChild(originalView);
	}
}
