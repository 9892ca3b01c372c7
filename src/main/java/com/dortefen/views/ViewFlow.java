/*
 * Shows adapter items as full-width pages side by side. Users move between them by dragging or
 * flinging, or code calls setSelection. Only a window of adapter views around the selected item is
 * attached as children. loadedViews keeps the same order as the children, bufferIndex points at
 * the selected view in it and selectedPosition at its adapter position. The touch handlers drag
 * the scroll; scrollToPage then animates and shifts the window at once. computeScroll commits the
 * page when the Scroller finishes and snaps back to bufferIndex, and the indicator and switch
 * listener get the selected view and position.
 */
package com.dortefen.views;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.views.TouchImageView;

import java.util.ArrayList;
import java.util.LinkedList;

public class ViewFlow extends AdapterView<Adapter> {

	/**
	 * Marks pendingPage as having no page waiting for computeScroll to commit.
	 */
	private static final int INVALID_SCREEN = -1;

	private static final String TAG = "ViewFlow";

	/**
	 * 上一次触摸事件的横向坐标
	 */
	private float mLastMotionX;


	/**
	 * AdapterView.Adapter
	 */
	private Adapter adapter;

	/**
	 * Requested step from currentPage computed by scrollToPage, e.g. 1 for a forward fling;
	 * shiftBuffer uses its sign to pick which end of the window to extend.
	 */
	private int pageDelta;


	/**
	 * 只加载选中View及其两侧的少量View，目的是为了减少内存中过多的View。当用户滑动的时候，左右交替添加View
	 */
	private LinkedList<View> loadedViews;
	/**
	 * 当前选中的View在加载进来的view中的位置
	 */
	private int bufferIndex;

	/**
	 * 选中View两侧各缓存的View个数
	 */
	private int bufferRadius = 2;

	/**
	 * 当前选中View在Adapter中的索引
	 */
	private int selectedPosition;
	/**
	 * 滑动指示器
	 */

	private ViewFlowScrollListener indicator;

	/**
	 * Marks mActivePointerId as tracking no finger; move events are ignored while it holds this
	 * value.
	 */
	private static final int INVALID_POINTER = -1;

	/**
	 * 触摸空闲状态
	 */
	private static final int TOUCH_STATE_REST = 0;

	/**
	 * 触摸滑动状态
	 */
	private static final int TOUCH_STATE_SCROLLING = 1;
	/**
	 * 轻滑速率，1s多滑动的像素个数
	 */
	private static final int VELOCITY_THRESHOLD = 1000;
	private OnViewSwitchListener switchListener;
	/**
	 * Drives both the page animations and the zero-duration jumps; computeScroll copies its
	 * current X into the view's scroll.
	 */
	private Scroller mScroller;

	/**
	 * Obtained on the first touch event and recycled after the fling decision on ACTION_UP, then
	 * obtained again for the next gesture.
	 */
	private VelocityTracker mVelocityTracker;
	/**
	 * 触摸状态
	 */
	private int touchState = TOUCH_STATE_REST;
	/**
	 * Horizontal distance in pixels a finger must travel before a gesture counts as a drag, scaled
	 * for the screen by ViewConfiguration.
	 */
	private int mTouchSlop;
	/**
	 * Cap passed to computeCurrentVelocity so the measured fling speed never exceeds it.
	 */
	private int mMaximumVelocity;
	/**
	 * Page a running scrollToPage animation heads for; computeScroll copies it into currentPage
	 * once the Scroller finishes and then resets it.
	 */
	private int pendingPage = INVALID_SCREEN;
	/**
	 * Lets the first onMeasure jump the scroll straight to currentPage, using the width that is
	 * only known there.
	 */
	private boolean mFirstLayout = true;
	/**
	 * Child index of the page on screen; at rest the scroll X is currentPage*width, and
	 * snapToBufferIndex sets it from bufferIndex.
	 */
	private int currentPage;
	/**
	 * Last orientation seen in onConfigurationChanged; starting at -1 makes the first
	 * configuration change always count as new.
	 */
	private int orientation = -1;
	/**
	 * Observer registered with the current adapter; setAdapter unregisters it before swapping
	 * adapters.
	 */
	private DataObserver dataObserver;
	/**
	 * First TouchImageView among the direct children of the selected page, looked up on each
	 * ACTION_DOWN, or null.
	 */
	TouchImageView touchImage;
	ViewGroup selectedContainer;
	/**
	 * Set when the image asks to handle the gesture; ViewFlow then stops intercepting until the
	 * next ACTION_DOWN clears it.
	 */
	boolean imageHandlesTouch;
	/**
	 * When the image is zoomed beyond its original size, the first scrolling move of a gesture is
	 * let through; this records that it already was.
	 */
	boolean imageScaledTouch;
	int mActivePointerId = INVALID_POINTER;
	/**
	 * One-shot listener: after the first layout following an orientation change it removes itself
	 * and reapplies setSelection, so the window and scroll offset are rebuilt for the new width.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		public void onGlobalLayout() {
			getViewTreeObserver().removeGlobalOnLayoutListener(
					ViewFlow.this.globalLayoutListener);
			ViewFlow.this.setSelection(ViewFlow.this.selectedPosition);
		}
	};

	/**
	 * Keeps 3 views on each side of the selection; every constructor overwrites the field's
	 * initial value.
	 */
	public ViewFlow(Context context) {
		super(context);
		bufferRadius = 3;
		init();
	}

	/**
	 * bufferSize becomes the number of views kept on each side of the selection.
	 */
	public ViewFlow(Context context, int bufferSize) {
		super(context);
		bufferRadius = bufferSize;

		init();
	}

	/**
	 * Reads the buffer radius from the bufferSize attribute, defaulting to 3, and recycles the
	 * TypedArray after init.
	 */
	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		int[] defStyles = { R.attr.bufferSize };
		TypedArray atrray = context.obtainStyledAttributes(attrs, defStyles);
		bufferRadius = atrray.getInt(0, 3);
		init();
		atrray.recycle();
	}

	/**
	 * Shared by all constructors: creates the view window and Scroller and reads density-scaled
	 * touch slop and maximum fling velocity.
	 */
	private void init() {
		loadedViews = new LinkedList<>();
		mScroller = new Scroller(getContext());
		ViewConfiguration configuration = ViewConfiguration
				.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration
				.getScaledMaximumFlingVelocity();
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only a new orientation registers the relayout listener; a repeat of the same orientation
		// adds nothing.
		if (newConfig.orientation != orientation) {
			orientation = newConfig.orientation;
			getViewTreeObserver().addOnGlobalLayoutListener(
					this.globalLayoutListener);
		}
	}

	/**
	 * Counts adapter items, not attached children, and needs an adapter to be set.
	 */
	public int getViewsCount() {
		return this.adapter.getCount();
	}

	/**
	 * Each child is measured with ViewFlow's own specs, so every page is as wide as ViewFlow;
	 * onLayout and all page arithmetic rely on that equal width.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// An UNSPECIFIED width or height leaves no page width to page by, so it is refused outside
		// edit mode.
		if ((widthMode == MeasureSpec.UNSPECIFIED) && (!isInEditMode())) {
			throw new IllegalStateException(
					"ViewFlow can only be used in EXACTLY mode.");
		}

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if ((heightMode == MeasureSpec.UNSPECIFIED) && (!isInEditMode())) {
			throw new IllegalStateException(
					"ViewFlow can only be used in EXACTLY mode.");
		}
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			child.measure(widthMeasureSpec, heightMeasureSpec);
		}

		if (this.mFirstLayout) {
			// Zero-duration scroll puts the first frame at currentPage's offset, e.g. page 2 at
			// width 1080 starts at x 2160.
			this.mScroller.startScroll(0, 0, this.currentPage * width, 0, 0);
			this.mFirstLayout = false;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
							int bottom) {
		// Places visible children left to right from x 0 at their measured sizes, so with equal
		// widths child i starts at i*width; GONE children take no space.
		int childLeft = 0;
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth,
						child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	/**
	 * Decides whether a gesture belongs to ViewFlow or to the page: returning true on a drag move
	 * hands the rest of the gesture to onTouchEvent, while false leaves it with the child.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}

		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);

		int action = ev.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				float x = ev.getX();// 刚按下时X坐标
				// A touch during an animation stops it where it is, so the finger takes over from
				// the current offset.
				if (!this.mScroller.isFinished()) {
					this.mScroller.abortAnimation();
				}
				this.mLastMotionX = x;
				mActivePointerId = ev.getPointerId(0);// index为0
				this.touchState = (!this.mScroller.isFinished()) ? TOUCH_STATE_SCROLLING
						: TOUCH_STATE_REST;
				imageHandlesTouch = false;
				LOGGER.d(TAG, "ACTION_DOWN");

				// 记录此时被选中view
				selectedContainer = getSelectedView() instanceof ViewGroup
						? (ViewGroup) getSelectedView() : null;
				// Reset for each gesture, then looked up among the selected page's direct
				// children; only the first TouchImageView found is used.
				touchImage = null;
				if (selectedContainer != null) {
					// 判断是否含有TouchImageView
					for (int i = 0; i < selectedContainer.getChildCount(); i++) {
						View view = selectedContainer.getChildAt(i);
						if (view instanceof TouchImageView) {
							touchImage = (TouchImageView) ((ViewGroup) getSelectedView()).getChildAt(i);
							break;
						}
					}
				}
				imageScaledTouch = false;
				break;

			case MotionEvent.ACTION_MOVE:
				// Looks the active finger up by id because pointer indices shift as fingers go
				// down and up; -1 means that finger is absent from this event.
				if (mActivePointerId != INVALID_POINTER) {
					final int pointerIndex = ev.findPointerIndex(mActivePointerId);
					if (pointerIndex == -1) {
						break;
					}
					x = ev.getX(pointerIndex);// 这一次的x坐标
					// Slop is measured from the last accepted X, e.g. with slop 16 a move from 100
					// to 120 gives xDiff 20 and starts a drag.
					int xDiff = (int) Math.abs(x - mLastMotionX);
					boolean xMoved = xDiff > mTouchSlop;
					LOGGER.d(TAG, "ACTION_MOVE xDiff:" + xDiff
							+ ",mTouchSlop:" + mTouchSlop);
					if (xMoved) {
						this.touchState = TOUCH_STATE_SCROLLING;
					}
					// Once the image owns the gesture, later moves are not intercepted.
					if (imageHandlesTouch) {
						break;
					}
					if (this.touchState == TOUCH_STATE_SCROLLING) {
						LOGGER.d(TAG,
								"ACTION_MOVE mTouchState:TOUCH_STATE_SCROLLING");

						// Positive deltaX means the finger moved left, which scrolls toward later
						// pages.
						int deltaX = (int) (this.mLastMotionX - x);
						this.mLastMotionX = x;
						LOGGER.d(TAG,
								"ACTION_MOVE mChildView:" + touchImage);

						// A visible image that requests the events keeps the whole gesture; an
						// image zoomed beyond its original size lets one drag move through before
						// ViewFlow scrolls.
						if (touchImage != null) {

							// 如果当前显示图片并且图片的矩阵处于变换中，父View不拦截事件
							if (touchImage.getVisibility() == View.VISIBLE
									&& touchImage.isSelfRequestEvent()) {
								this.imageHandlesTouch = true;
								break;
							} else if (this.touchImage.isScaleThanOrig) { // TouchImageView的父View第一次拦截瞬间不处理
								if (imageScaledTouch == false) {
									imageScaledTouch = true;
									break;
								}
							}
						}
						int scrollX = getScrollX();

						// Scrolling toward earlier pages is clamped so scrollX never drops below
						// 0, e.g. scrollX 30 with deltaX -50 scrolls only -30.
						if (deltaX < 0) {
							// 第一张图片的位置
							if (scrollX > 0) {
								scrollBy(Math.max(-scrollX, deltaX), 0);
							}
						} else if (deltaX > 0) {
							// Room left before the last child's right edge meets the view's right
							// edge; children ending at 3240, scrollX 2100 and width 1080 leave 60,
							// so a deltaX of 100 scrolls 60.
							final int availableToScroll = getChildAt(
									getChildCount() - 1).getRight()
									- scrollX - getWidth();
							// 最后一张图片的位置
							if (availableToScroll > 0) {
								scrollBy(Math.min(availableToScroll, deltaX), 0);
							}

						}
						// Returning true takes the gesture away from the page.
						return true;

					}
				}
				break;

			case MotionEvent.ACTION_CANCEL:
				this.touchState = TOUCH_STATE_REST;
				mActivePointerId = INVALID_POINTER;
				onSecondaryPointerUp(ev);
				break;
			case MotionEvent.ACTION_UP:
				// A gesture the image handled ends without paging; otherwise the finger's velocity
				// picks the page.
				if (this.touchState == TOUCH_STATE_SCROLLING && !imageHandlesTouch) {

					final VelocityTracker velocityTracker = mVelocityTracker;
					// Units of 1000 give pixels per second, capped at the maximum fling velocity.
					velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
					int initialVelocity = (int) velocityTracker.getXVelocity();

					// Faster than 1000 px/s rightward goes back a page and faster leftward goes
					// forward, each only if such a page exists; anything slower snaps to the page
					// under the view's middle.
					if ((initialVelocity > VELOCITY_THRESHOLD)
							&& (this.currentPage > 0)) {
						scrollToPage(this.currentPage - 1);
					} else if ((initialVelocity < -VELOCITY_THRESHOLD)
							&& (this.currentPage < getChildCount() - 1)) {
						scrollToPage(this.currentPage + 1);
					} else {
						snapToNearestPage();
					}

					if (mVelocityTracker != null) {
						mVelocityTracker.recycle();
						mVelocityTracker = null;
					}
				}
				this.touchState = TOUCH_STATE_REST;
				mActivePointerId = INVALID_POINTER;
				break;
			// Moves tracking to another finger if the active one lifted, then falls through to
			// default, which only breaks.
			case MotionEvent.ACTION_POINTER_UP:
				onSecondaryPointerUp(ev);
			default:
				break;
		}

		return false;
	}

	/**
	 * mActivePointerId指的是主要手指的id。当抬起的手指是主要手指时，改用另一个手指作为主要手指
	 */
	private void onSecondaryPointerUp(MotionEvent ev) {
		// The index of the pointer going up is packed into the action bits; masking and shifting
		// extracts it.
		final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		final int pointerId = ev.getPointerId(pointerIndex);
		if (pointerId == mActivePointerId) {
			// Hands tracking to pointer index 1 if index 0 lifted, else to index 0. It resets the
			// last X to that finger and clears the velocity, so the jump between fingers is not
			// counted as motion.
			final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
			mLastMotionX = ev.getX(newPointerIndex);
			mActivePointerId = ev.getPointerId(newPointerIndex);
			if (mVelocityTracker != null) {
				mVelocityTracker.clear();
			}
		}
	}

	/**
	 * Handles gestures ViewFlow owns, intercepted or not taken by a child. It uses the same drag,
	 * clamp and fling rules as onInterceptTouchEvent without the TouchImageView hand-off, and
	 * consumes every event once children exist.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}

		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);

		int action = ev.getAction();
		float x;
		int deltaX;
		int xVelocity;
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				x = ev.getX();
				if (!this.mScroller.isFinished()) {
					this.mScroller.abortAnimation();
				}
				this.mLastMotionX = x;
				mActivePointerId = ev.getPointerId(0);
				this.touchState = (!this.mScroller.isFinished()) ? TOUCH_STATE_SCROLLING
						: TOUCH_STATE_REST;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mActivePointerId != INVALID_POINTER) {

					final int pointerIndex = ev.findPointerIndex(mActivePointerId);

					if (pointerIndex == -1) {
						break;
					}

					x = ev.getX(pointerIndex);
					int xDiff = (int) Math.abs(x - mLastMotionX);
					boolean xMoved = xDiff > mTouchSlop;
					if (xMoved) {
						this.touchState = TOUCH_STATE_SCROLLING;
					}

					if (this.touchState == TOUCH_STATE_SCROLLING) {
						deltaX = (int) (this.mLastMotionX - x);
						this.mLastMotionX = x;
						int scrollX = getScrollX();
						if (deltaX < 0) {
							if (scrollX > 0) {
								scrollBy(Math.max(-scrollX, deltaX), 0);
							}
						} else if (deltaX > 0) {
							final int availableToScroll = getChildAt(
									getChildCount() - 1).getRight()
									- scrollX - getWidth();
							if (availableToScroll > 0) {
								scrollBy(Math.min(availableToScroll, deltaX), 0);
							}
						}
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (this.touchState == TOUCH_STATE_SCROLLING) {
					final VelocityTracker velocityTracker = mVelocityTracker;
					// unit 表示 1个像素  VelocityTracker 1s内滑动多少个像素
					velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
					// velocity > 0 表示向右轻滑
					xVelocity = (int) velocityTracker
							.getXVelocity();

					if ((xVelocity > VELOCITY_THRESHOLD)
							&& (this.currentPage > 0)) {
						// 向右滚动一页
						scrollToPage(this.currentPage - 1);
					} else if ((xVelocity < -VELOCITY_THRESHOLD)
							&& (this.currentPage < getChildCount() - 1)) {
						// 向左滚动一页
						scrollToPage(this.currentPage + 1);
					} else {
						snapToNearestPage();
					}
					if (mVelocityTracker != null) {
						mVelocityTracker.recycle();
						mVelocityTracker = null;
					}
				}
				this.touchState = TOUCH_STATE_REST;
				mActivePointerId = INVALID_POINTER;
				break;
			case MotionEvent.ACTION_CANCEL:
				this.touchState = TOUCH_STATE_REST;
				mActivePointerId = INVALID_POINTER;
				onSecondaryPointerUp(ev);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				onSecondaryPointerUp(ev);
				break;
			default:
				break;
		}

		return true;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (this.indicator != null) {
			// Converts the scroll within the attached window to the offset it would have if every
			// adapter item were laid out: width 1080, bufferIndex 2, selectedPosition 3 and l 2160
			// give 2160 + 1*1080 = 3240, item 3's place.
			int distanceFromCenter = l + (selectedPosition - bufferIndex)
					* getWidth();
			this.indicator.onFlowScrolled(distanceFromCenter, t, oldl, oldt);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.AdapterView#getSelectedView()
	 */
	@Override
	public View getSelectedView() {
		// Null when the window is empty or bufferIndex lies beyond its end.
		return (bufferIndex < loadedViews.size()) ? loadedViews
				.get(bufferIndex) : null;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.AdapterView#getSelectedItemPosition()
	 */
	@Override
	public int getSelectedItemPosition() {
		return selectedPosition;
	}

	/**
	 * 松手后，确认到底展开那个View
	 */
	private void snapToNearestPage() {
		// Adding half a width rounds to the nearest page: width 1000 and scrollX 1600 give
		// (1600+500)/1000 = 2.
		int whichView = (getScrollX() + getWidth() / 2) / getWidth();
		scrollToPage(whichView);
	}

	/**
	 * 确认展开后的View，加入当前展开的页面
	 */
	private void scrollToPage(int which) {
		pageDelta = (which - currentPage);
		// While an earlier animation is still running the request does nothing more.
		if (!this.mScroller.isFinished()) {
			return;
		}

		which = Math.max(0, Math.min(which, getChildCount() - 1));

		this.pendingPage = which;
		int dx = pendingPage * getWidth() - getScrollX();
		// Duration is 2 ms per pixel, e.g. dx 540 animates for 1080 ms.
		this.mScroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx) * 2);
		// The window and selection move at once; currentPage changes only when computeScroll sees
		// the animation end.
		shiftBuffer(pageDelta);
		notifyIndicator();
		invalidate();
	}

	/**
	 * Called for each redraw: while the Scroller runs it applies the offset and asks for another
	 * frame. When the Scroller finishes with a page pending, it commits currentPage, realigns to
	 * bufferIndex and tells the switch listener if the page changed. Exceptions are logged and
	 * dropped.
	 */
	@Override
	public void computeScroll() {
		try {
			if (this.mScroller.computeScrollOffset()) {
				scrollTo(this.mScroller.getCurrX(), this.mScroller.getCurrY());
				postInvalidate();
			} else if (this.pendingPage != -1) {
				boolean pageChanged = pendingPage != currentPage;
				currentPage = (Math.max(0,
						Math.min(pendingPage, getChildCount() - 1)));
				pendingPage = -1;
				refreshSelection();
				if (pageChanged && switchListener != null) {
					switchListener.onViewSwitched(
							loadedViews.get(bufferIndex), selectedPosition);
				}
			}
		} catch (Exception e) {
			LOGGER.d(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Jumps without animation to the page at the clamped index and makes it currentPage;
	 * computeScroll applies the zero-duration scroll on the next draw. resetScroller picks
	 * invalidate over postInvalidate, which goes through the message queue.
	 */
	private void snapToBufferIndex(int whichBufferIndex, boolean resetScroller) {
		currentPage = (Math.max(0,
				Math.min(whichBufferIndex, getChildCount() - 1)));
		int dx = currentPage * getWidth() - mScroller.getCurrX();
		this.mScroller.startScroll(mScroller.getCurrX(), this.mScroller.getCurrY(), dx, 0, 0);

		// With no movement no scroll callback would come, so one is raised here to give the
		// indicator the current offset.
		if (dx == 0) {
			onScrollChanged(mScroller.getCurrX() + dx, mScroller.getCurrY(), mScroller.getCurrX() + dx, mScroller.getCurrY());
		}
		if (resetScroller) {
			invalidate();
		} else {
			postInvalidate();
		}
	}

	public void setOnViewSwitchListener(OnViewSwitchListener listener) {
		switchListener = listener;
	}

	/**
	 * Return the {@link android.widget.Adapter} which defines Views for this ViewFlow.
	 */
	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	/**
	 * Set the {@link Adapter} which defines Views for this ViewFlow.
	 */
	@Override
	public void setAdapter(Adapter adapter) {

		// Detaches from the old adapter first so its data changes stop rebuilding this view.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(this.dataObserver);
		}

		this.adapter = adapter;

		if (this.adapter != null) {
			this.dataObserver = new DataObserver();
			this.adapter.registerDataSetObserver(this.dataObserver);
		}

		// The old window is dropped without reuse; all views come fresh from the new adapter.
		loadedViews.clear();
		removeAllViewsInLayout();

		if (this.adapter == null || this.adapter.getCount() == 0) {
			return;
		}

		int curBufferIndex = 0;
		// Starts at item 0 with bufferRadius items after it, e.g. radius 3 and 10 items load items
		// 0..3; fewer items load all of them.
		for (int curAdapterIndex = 0; curAdapterIndex < Math.min(
				this.adapter.getCount(), bufferRadius + 1); curAdapterIndex++) {

			loadedViews.addLast(obtainView(curAdapterIndex, true, null));
		}

		selectedPosition = 0;
		bufferIndex = curBufferIndex;

		requestLayout();

		// Aligns the scroll to bufferIndex 0; only the switch listener is told, with item 0, not
		// the indicator.
		snapToBufferIndex(this.bufferIndex, false);
		if (switchListener != null) {
			switchListener.onViewSwitched(loadedViews.get(0), 0);
		}
	}

	/**
	 * Set your custom implementation of {@link ViewFlowScrollListener}.
	 */
	public void setFlowIndicator(ViewFlowScrollListener flowIndicator) {
		this.indicator = flowIndicator;
		// flowIndicator must not be null, since it is told which ViewFlow it follows.
		this.indicator.setViewFlow(this);
	}

	/**
	 * Set the currently selected view.
	 */
	@Override
	public void setSelection(int position) {
		// Discards any pending page and running animation so computeScroll cannot commit an older
		// target afterwards.
		this.pendingPage = -1;
		this.mScroller.forceFinished(true);

		// Null adapters and positions at or past the end are ignored.
		if ((adapter == null) || (position >= adapter.getCount())) {
			return;
		}

		ArrayList<View> currentViews = new ArrayList<>();

		// Old views are detached but kept, then offered in order as convertView so the adapter can
		// reuse them.
		while (!loadedViews.isEmpty()) {
			View view = loadedViews.remove();
			currentViews.add(view);
			detachViewFromParent(view);
		}
		// Loads position-bufferRadius through position+bufferRadius, clipped to the adapter: with
		// radius 2 and 10 items, position 5 loads 3..7 with bufferIndex 2, position 0 loads 0..2
		// with bufferIndex 0, and position 9 loads 7..9 with bufferIndex 2.
		for (int curAdapterIndex = Math.max(0, position - bufferRadius); curAdapterIndex < Math.min(
				this.adapter.getCount(), position + bufferRadius + 1); curAdapterIndex++) {
			loadedViews.addLast(obtainView(curAdapterIndex,
					true,
					currentViews.isEmpty() ? null : currentViews
							.remove(0)));

			if (curAdapterIndex == position) {
				bufferIndex = (loadedViews.size() - 1);
			}
		}

		selectedPosition = position;
		// Views the adapter did not reuse are removed for good.
		for (View view : currentViews) {
			removeDetachedView(view, false);
		}
		requestLayout();
		snapToBufferIndex(bufferIndex, false);

		if (indicator != null) {
			indicator.onViewSwitched(loadedViews.get(bufferIndex),
					selectedPosition);
		}
		if (switchListener != null){
			switchListener.onViewSwitched(loadedViews.get(bufferIndex),
					selectedPosition);
		}
	}

	/**
	 * Rebuilds the window around selectedPosition with fresh views after a data change and
	 * recomputes bufferIndex; it needs a non-null adapter and does not move the scroll.
	 */
	private void rebuildViews() {

		logState();

		int oldSelectedAdapterIndex = selectedPosition;
		loadedViews.clear();
		removeAllViewsInLayout();

		for (int curAdapterIndex = Math.max(0, oldSelectedAdapterIndex
						- bufferRadius); curAdapterIndex < Math.min(
				this.adapter.getCount(), oldSelectedAdapterIndex + bufferRadius
						+ 1); curAdapterIndex++) {
			loadedViews
					.addLast(obtainView(curAdapterIndex, true, null));
			if (curAdapterIndex == oldSelectedAdapterIndex) {
				bufferIndex = (loadedViews.size() - 1);
			}
		}
		logState();
		requestLayout();
	}

	/**
	 * Slides the window one item in the direction's sign, keeping bufferIndex on the selected
	 * item. With radius 2 and 10 items, window 0..4 at selection 2 moving forward becomes 1..5
	 * with selection 3 and bufferIndex still 2, and item 0's view is reused for item 5. Moving
	 * back, item 5's view is dropped and reused for item 0 at the front.
	 */
	private void shiftBuffer(int direction) {

		if (direction == 0) {
			return;
		}
		View recycleView = null;

		if (direction > 0) {
			selectedPosition++;
			bufferIndex++;

			// Going forward, the first view is dropped only once the selection is more than
			// bufferRadius items from the start, so the window grows until then.
			if (selectedPosition > bufferRadius) {
				recycleView = loadedViews.removeFirst();
				detachViewFromParent(recycleView);
				bufferIndex--;
			}

			int newBufSpot = selectedPosition + bufferRadius;
			if (newBufSpot < adapter.getCount()) {
				loadedViews.addLast(obtainView(newBufSpot, true, recycleView));
			}

		} else {

			selectedPosition--;
			bufferIndex--;

			// Going back, the last view is dropped only while more than bufferRadius items remain
			// after the selection.
			if ((adapter.getCount() - 1 - selectedPosition) > bufferRadius) {
				recycleView = loadedViews.removeLast();
				detachViewFromParent(recycleView);
			}

			int newBufSpot = selectedPosition - bufferRadius;
			if (newBufSpot > -1) {
				loadedViews
						.addFirst(obtainView(newBufSpot, false, recycleView));
				bufferIndex++;
			}
		}
	}

	/**
	 * Tells the indicator the current selection; if bufferIndex lies outside the window, it is
	 * clamped into range and the error logged instead of thrown.
	 */
	private void notifyIndicator() {
		if ((indicator != null) && (loadedViews.size() > 0)) {
			try {
				indicator.onViewSwitched(loadedViews.get(bufferIndex),
						selectedPosition);
			} catch (IndexOutOfBoundsException e) {
				if (bufferIndex < 0) {
					bufferIndex = 0;
				} else if (bufferIndex >= loadedViews.size()) {
					bufferIndex = loadedViews.size() - 1;
				}

				LOGGER.s("call onIndicatorSwitched : " + e.getMessage());
			}

		}
	}

	/**
	 * Realigns the scroll to bufferIndex after a page animation ends, invalidating directly.
	 */
	private void refreshSelection() {
		requestLayout();
		snapToBufferIndex(bufferIndex, true);
	}

	private View attachChild(View child, boolean addLast, boolean convert) {
		ViewGroup.LayoutParams lp = child
				.getLayoutParams();
		// Views without layout params get full width, wrapped height and view type 0.
		if (lp == null) {
			lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 0);
		}

		// obtainView sets convert when the adapter returned the convert view. That view was detached
		// earlier and is reattached here. addLast puts the view at the end (index -1), otherwise
		// first, which keeps child order equal to loadedViews.
		if (convert) {
			attachViewToParent(child, addLast ? -1 : 0, lp);
		} else {
			addViewInLayout(child, addLast ? -1 : 0, lp, true);
		}

		return child;
	}

	/**
	 * Asks the adapter for the view at position, offering the detached convertView. If the adapter
	 * returns another view, convertView is removed for good and the new view is added; if it
	 * returns convertView, that view is reattached.
	 */
	private View obtainView(int position, boolean addLast, View convertView) {
		View v = this.adapter.getView(position, convertView, this);
		if (convertView != null && v != convertView) {
			removeDetachedView(convertView, false);
		}

		attachChild(v, addLast, convertView != null && v == convertView);

		return v;
	}

	private void logState() {
		LOGGER.d(TAG, "Size of mLoadedViews: " + loadedViews.size() + "X: "
				+ mScroller.getCurrX() + ", Y: " + mScroller.getCurrY());
		LOGGER.d(TAG, "IndexInAdapter: " + selectedPosition
				+ ", IndexInBuffer: " + bufferIndex);
	}


	/**
	 * On a data change it looks for an adapter item equal to the child at index bufferIndex; a
	 * match makes that index selectedPosition. The window is then rebuilt around the selection.
	 * onInvalidated does nothing.
	 */
	class DataObserver extends DataSetObserver {

		@Override
		public void onChanged() {
			View bufferedView = ViewFlow.this.getChildAt(bufferIndex);
			if (bufferedView != null) {
				for (int index = 0; index < ViewFlow.this.adapter.getCount(); index++) {
					if (bufferedView.equals(ViewFlow.this.adapter
							.getItem(index))) {
						selectedPosition = index;
						break;
					}
				}
			}
			rebuildViews();
		}

		@Override
		public void onInvalidated() {
		}

	}

	/**
	 * Receives the selected view and its adapter position after setAdapter (item 0), setSelection,
	 * and each page change that computeScroll commits.
	 */
	public static interface OnViewSwitchListener {

		/**
		 * 当显示在ViewFlow中间的View发生变化时此方法会被回调（即用户手动滑动显示不同View时，< b>假设一共有3个View: A,B,C.
		 * 初始时A在中间，当向右滑动一个整屏时B就变成
		 * ViewFlow中间的View了，此时此方法会被调用，其中参view = B , position = 1.</ b>）
		 *
		 * @param view     在此ViewFlow中间的显示的View
		 * @param position 显示View的position
		 */
		void onViewSwitched(View view, int position);
	}

}
