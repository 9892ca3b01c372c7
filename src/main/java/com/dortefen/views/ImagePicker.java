/*
 * A horizontal strip that measures every child to an equal share of its own width and lets the
 * user drag, fling and snap through the children. Once movement settles it tells a
 * PageChangeListener about the edges. Touches are intercepted once horizontal travel passes the
 * touch slop, and onTouchEvent then scrolls, with rubber-band resistance past either end.
 * computeScroll drives two Scrollers: scroller runs flings, bounce-backs and scrollToItem, and
 * when it ends, AutoScrollTask uses flingScroller to line up on an item edge. Only when
 * flingScroller ends is notifyPageChanged called, and both paths pass through the overridden
 * scrollBy, which keeps scrollOffset.
 */
package com.dortefen.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * 一个最简版的Gallery
 *
 */
public class ImagePicker extends LinearLayout {

    /**
     * 默认显示的图片数量
     */
    public static final int defaultShowCount = 4;

    /**
     * fling的惯性系数
     */
    private static final int flingScale = 1;

    /**
     * 自动滚动的时间，完成图片贴靠
     */
    private static final int autoScrollDuration = 800;

    private static final String TAG = "ImagePicker";
    /**
     * Number of items visible at once. onMeasure divides the width by it, so it must be positive.
     */
    private final int showImageCount;
    /**
     * Runs flings, bounce-backs from the ends and scrollToItem; when it finishes, the alignment
     * pass is scheduled.
     */
    private Scroller scroller;
    /**
     * Runs only the alignment started by AutoScrollTask; when it finishes, notifyPageChanged is
     * called.
     */
    private Scroller flingScroller;
    /**
     * X of the ACTION_DOWN; later moves are compared with it to decide when to intercept.
     */
    private float downX;
    /**
     * Scroll distance folded by scrollBy into -itemWidth..itemWidth; AutoScrollTask reads it to
     * find the nearest item edge.
     */
    private int scrollOffset = 0;
    /**
     * Width given to each child, set in onMeasure and 0 until the first measure.
     */
    private int itemWidth = 0;
    private VelocityTracker mVelocityTracker;
    /**
     * X of the previous touch event; each ACTION_MOVE scrolls by the difference.
     */
    private float lastX;
    private int mTouchSlop;
    private int mMinimumFlingVelocity;
    private int mMaximumFlingVelocity;
    /**
     * Item count supplied by the caller; notifyPageChanged compares it with showImageCount to
     * decide whether items remain to the right.
     */
    private int mCurrentSize;
    private PageChangeListener listener;
    /**
     * Read only in the assistant branches of notifyPageChanged.
     */
    private int usableSize;
    private AutoScrollTask autoScrollTask;
    /**
     * Scroller X already applied by the previous computeScroll frame. It is reset to 0 before
     * every animation starts, so the first frame is measured from the scroller's start X.
     */
    private int lastScrollX;
    // 如果是送抢拍封面位置使用 ，默认false
    private boolean isAssistant = false;

    public ImagePicker(Context context) {
        super(context);
        showImageCount = defaultShowCount;
        init(context);
    }

    public ImagePicker(Context context, AttributeSet attr) {
        super(context, attr);
        TypedArray typeArray = context.obtainStyledAttributes(attr,
                new int[]{R.attr.image_count});
        showImageCount = typeArray.getInt(0, defaultShowCount);

        init(context);

    }

    public void setIImagePicker(PageChangeListener listener) {
        this.listener = listener;
    }

    public void setUsableSize(int usableSize) {
        this.usableSize = usableSize;
    }

    public void setCurrentSize(int currentSize) {
        this.mCurrentSize = currentSize;
    }

    /**
     * 设置是否为送抢拍封面位置
     *
     * @param assistant
     */
    public void setIsAssistant(boolean assistant) {
        this.isAssistant = assistant;
    }

    public int getShowImageCount() {
        return showImageCount;
    }

    /**
     * Reads the platform's touch slop and fling velocity limits and creates both scrollers. The
     * DecelerateInterpolator(2.5f) makes the alignment ease out strongly toward its end.
     */
    private void init(Context context) {
        this.setOrientation(HORIZONTAL);
        mTouchSlop = ViewConfiguration.getTapTimeout();
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumFlingVelocity = configuration.getScaledMaximumFlingVelocity()
                / flingScale;

        scroller = new Scroller(getContext());
        flingScroller = new Scroller(getContext(),
                new DecelerateInterpolator(2.5f));
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.LinearLayout#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first so that getMeasuredWidth holds this view's width before it is
        // split; 720 px with 4 items gives itemWidth 180.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        itemWidth = getMeasuredWidth() / showImageCount;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child is measured at exactly itemWidth, so the LinearLayout pass lays them edge
            // to edge and the content width is childCount * itemWidth, which the scroll limits
            // below depend on.
            child.measure(
                    MeasureSpec.makeMeasureSpec(itemWidth,
                            MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.LinearLayout#onLayout(boolean, int, int, int, int)
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.ViewGroup#scrollBy(int, int)
     */
    @Override
    public void scrollBy(int x, int y) {
        // Drags and animations alike scroll through here, so this is the only place scrollOffset
        // changes.
        super.scrollBy(x, y);
        // 记录滚动的偏移
        scrollOffset += x;
        // 归一
        while (scrollOffset > itemWidth) {
            scrollOffset = scrollOffset - itemWidth;
        }
        while (scrollOffset < -itemWidth) {
            scrollOffset = scrollOffset + itemWidth;
        }
    }

    @SuppressLint("FloatMath")
    @Override
    public void computeScroll() {
        // The main scroller takes priority; flingScroller is stepped only after it has finished,
        // and with both idle nothing happens.
        Scroller scroller = this.scroller;
        if (scroller.isFinished()) {
            scroller = flingScroller;
            if (scroller.isFinished()) {
                return;
            }
        }

        scroller.computeScrollOffset();
        int newX = scroller.getCurrX();

        // Both scrollers report absolute positions, so only the change since the last frame is
        // passed to scrollBy.
        int dx = newX - lastScrollX;
        // Right after a start, lastScrollX is 0. fling begins at the current scrollX, say 300, so
        // without this the first frame would scroll by about 300 instead of a few pixels.
        if (lastScrollX == 0) {
            dx = newX - scroller.getStartX();
        }

        scrollBy(dx, 0);

        lastScrollX = newX;

        if (!scroller.isFinished()) {
            // Once the final X is reached, the finish handling runs at once instead of waiting out
            // the rest of the duration.
            if (scroller.getCurrX() == scroller.getFinalX()) {
                scroller.forceFinished(true);
                onScrollerFinished(scroller);
            } else {
                invalidate();
            }
        } else {
            onScrollerFinished(scroller);
        }
    }

    /**
     * 通知页面改变
     */
    void notifyPageChanged(int scrollX) {
        // 当时scrollX<=0说明左边没有元素了 left hide//right show
        double left = (double) scrollX / itemWidth;

        // left is the number of item widths scrolled past, and right is the index it yields for
        // the last visible item. With scrollX 250, itemWidth 100 and 4 shown, left is 2.5 and
        // right is 2 + 3 = 5.
        int right = ((int) left) + showImageCount - 1;
        // The first listener flag is true exactly when scrollX > 0, and the second reports items
        // remaining to the right. listener is used without a null check, so it must be set before
        // any scroll settles.
        if (scrollX > 0) {
            // 发现位置小于showImageCount的时候 右边箭头可以不用再显示
            /*
             * <image><image><image><image>|<image> <image>
			 */
            if (left > 1 && left < showImageCount) {
                // 送抢拍封面进入小于总数相对放大
                if (!isAssistant) {
                    // 带入的有值才进行对比处理
                    if (mCurrentSize > showImageCount) {
                        // With 6 items and 4 shown, the right flag turns off once left reaches 2.
                        if (left >= mCurrentSize - showImageCount) {
                            listener.onPageChange(true, false, right);
                        } else {
                            listener.onPageChange(true, true, right);
                        }
                    } else {
                        // When mCurrentSize does not exceed showImageCount, including when it was
                        // never set and is 0, no right flag is raised.
                        listener.onPageChange(true, false, right);
                    }
                } else {
                    listener.onPageChange(true, true, right);
                }
            } else {
                // 送抢拍封面进入大于总数相对放大
                if (left < mCurrentSize - showImageCount) {
                    // Outside the 1..showImageCount window, the right flag stays on while left is
                    // below mCurrentSize - showImageCount.
                    listener.onPageChange(true, true, right);
                    // 送抢拍封面进入大于总数相对放大
                } else {
                    if (!isAssistant) {
                        listener.onPageChange(true, false, right);
                    } else {
                        // 判断是否满张
                        if (left == usableSize - showImageCount) {
                            // This is an exact double comparison, so it matches only when scrollX
                            // is a whole multiple of itemWidth. With usableSize 9 and 4 shown,
                            // left must be 5.0.
                            listener.onPageChange(true, false, right);
                        } else {
                            listener.onPageChange(true, true, right);
                        }
                    }
                }
            }
        } else {
            // 带入的有值才进行对比处理
            if (getScrollX() == 0 && mCurrentSize > showImageCount) {
                // This test reads getScrollX() rather than the parameter. At exactly 0 with more
                // items than fit, only the right flag is set.
                listener.onPageChange(false, true, right);
                // 送抢拍封面时 当值 < 0时对比下
            } else {
                // 不是送抢拍封面时
                if (!isAssistant) {
                    listener.onPageChange(false, false, right);
                    // 送抢拍封面时
                } else {
                    // 满足美化演示为一排时
                    if (usableSize <= showImageCount) {
                        // In assistant mode, a usableSize that fits on one screen clears the right
                        // flag; a larger one sets it.
                        listener.onPageChange(false, false, right);
                        // 满足美化演示时
                    } else {
                        listener.onPageChange(false, true, right);
                    }
                }
            }
        }
    }

    /**
     * Chains the two animations: when the main scroller ends, alignment is scheduled, and when the
     * alignment ends, the page state is reported.
     */
    private void onScrollerFinished(Scroller scroller) {
        if (scroller == this.scroller) {
            postAutoScroll(0);
        } else {
            // fling结束
            notifyPageChanged(getScrollX());
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.ViewGroup#onInterceptTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (!isEnabled()) {
            // A disabled view that is clickable still consumes the touch
            // events, it just doesn't respond to them.
            return false;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                float x = ev.getX();
                // lastX is seeded here so that, after interception, the first move in onTouchEvent
                // is measured from the down point.
                downX = x;
                lastX = x;

                // A new touch stops any running animation so the content stays under the finger,
                // and cancels any pending alignment so it cannot fire mid-gesture.
                boolean flag = (scroller.isFinished() && flingScroller.isFinished());
                if(flag==false){
                    scroller.forceFinished(true);
                    flingScroller.forceFinished(true);
                }
                cancelAutoScroll();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int distance = (int) Math.abs(ev.getX() - downX);
                // Only horizontal distance counts. Returning true takes the gesture from the
                // children, and later events go to onTouchEvent.
                if (distance > mTouchSlop) {
                    return true;
                }
                break;
            }
        }

        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.ViewGroup#dispatchTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // This runs before super.dispatchTouchEvent, so an alignment posted by onTouchEvent for
        // the same ACTION_UP is not cancelled.
        switch (ev.getAction()) {

            case MotionEvent.ACTION_UP:
                cancelAutoScroll();
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelAutoScroll();
                break;
            case MotionEvent.ACTION_MOVE:
                cancelAutoScroll();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */
    @SuppressLint("FloatMath")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (!isEnabled()) {
            return false;
        }

        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        // Add a user's movement to the tracker.
        mVelocityTracker.addMovement(ev);
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                float currentX = ev.getX();

                // Scroll to follow the motion event
                int dx = (int) (lastX - currentX);
                lastX = currentX;

                // dx is positive when the finger moves left, which raises scrollX.
                if (dx < 0) {
                    if (getScrollX() > 0) {
                        scrollBy(dx, 0);
                    } else if (getScrollX() > -150) {
                        scrollBy(dx * (getScrollX() + 150) / 150, 0);
                    }
                } else if (dx > 0) {
                    // The scroll limit is content width minus visible width: 6 children of 180 in
                    // a 720 view gives 360.
                    final int maxScrollX = getChildCount()
                            * itemWidth
                            - (getWidth() - getPaddingRight());
                    int availableToScroll = (maxScrollX < 0 ? 0 : maxScrollX)
                            - getScrollX();

                    if (availableToScroll > 0) {
                        scrollBy(Math.min(availableToScroll, dx), 0);
                    } else {
                        // Past the right end the same 150 px damping applies: 75 px beyond the
                        // end, available becomes 75 and a move of 10 scrolls 5.
                        availableToScroll += 150;
                        if (availableToScroll > 0) {
                            scrollBy(
                                    Math.min(availableToScroll, dx)
                                            * availableToScroll
                                            / 150, 0);
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                // A release out of bounds bounces back and skips the fling. Otherwise the
                // velocity, in px per second capped at the maximum, chooses between a fling and a
                // direct alignment.
                if (!snapToBounds()) {
                    final VelocityTracker velocityTracker = mVelocityTracker;
                    velocityTracker.computeCurrentVelocity(1000,
                            mMaximumFlingVelocity);

                    int initialVelocity = (int) velocityTracker.getXVelocity();

                    if (Math.abs(initialVelocity) > mMinimumFlingVelocity) {
                        // A leftward swipe has negative velocity and must raise scrollX, hence the
                        // negation.
                        fling(-initialVelocity);
                    } else {
                        // Alignment is posted only while no animation runs, because a running one
                        // schedules its own alignment when it ends.
                        if (scroller.isFinished()
                                && flingScroller.isFinished()) {
                            postAutoScroll(0);
                        }
                    }

                    // Release the velocity tracker
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (!snapToBounds()) {
                    postAutoScroll(0);
                }
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
        }
        return true;

    }

    /**
     * Starts a 400 ms bounce back when scrollX is below 0 or above the end limit, and returns true
     * if it did. The scroll starts from 0 and moves by the distance, because computeScroll applies
     * deltas.
     */
    private boolean snapToBounds() {
        int scrollX = getScrollX();
        if (scrollX < 0) {
            {
                lastScrollX = 0;
                scroller.startScroll(0, 0, -scrollX, 0, 400);
                invalidate();
                return true;
            }
        } else {
            final int measuredWidth = getMeasuredWidth();
            // A list narrower than the view clamps the limit to 0, so any positive scroll snaps
            // back to 0.
            int maxChildWidth = getChildCount() * itemWidth - measuredWidth;
            if (maxChildWidth < 0) {
                maxChildWidth = 0;
            }
            if (scrollX > maxChildWidth) {
                lastScrollX = 0;
                scroller.startScroll(0, 0, maxChildWidth - scrollX, 0, 400);
                invalidate();
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Scrolls just far enough, over 300 ms, to bring the child at index fully into view, and
     * starts nothing if it already is. index must be a valid child, and layout must have run. With
     * scrollX 0, width 720 and the child's right edge at 900, it scrolls 180. Its end then
     * triggers alignment.
     */
    public void scrollToItem(int index) {
        lastScrollX = 0;
        int cur = getScrollX();
        int width = getMeasuredWidth();
        int left = getChildAt(index).getLeft();
        int right = getChildAt(index).getRight();

        if (cur + width < right) {
            scroller.forceFinished(true);
            flingScroller.forceFinished(true);
            scroller.startScroll(0, 0, right - cur - width, 0, 300);
        } else if (cur > left) {
            scroller.forceFinished(true);
            flingScroller.forceFinished(true);
            scroller.startScroll(0, 0, -(cur - left), 0, 300);
        }

        invalidate();
    }

    /**
     * Flings the main scroller from the current scrollX, limited to 0..content width minus view
     * width; the end chains into alignment.
     */
    private void fling(int velocityX) {
        lastScrollX = 0;
        Scroller scroller = this.scroller;
        final int width = getWidth();
        final int maxScrollX = getChildCount() * itemWidth - width;
        scroller.fling(getScrollX(), getScrollY(), velocityX, 0, 0,
                maxScrollX, 0, 0);
        invalidate();
    }

    /**
     * A single Runnable is reused, and removing it before posting keeps at most one alignment
     * pending.
     */
    private void postAutoScroll(int delay) {
        if (autoScrollTask == null) {
            autoScrollTask = new AutoScrollTask();
        } else {
            removeCallbacks(autoScrollTask);
        }
        postDelayed(autoScrollTask, delay);
    }

    private void cancelAutoScroll() {
        if (autoScrollTask != null) {
            removeCallbacks(autoScrollTask);
        }
    }

    /**
     * Receives the flags and index computed by notifyPageChanged.
     */
    public interface PageChangeListener {
        public abstract void onPageChange(Boolean left, Boolean right, int index);
    }

    /**
     * 自动回滚到中的Runnable
     *
     */
    class AutoScrollTask implements Runnable {
        @Override
        public void run() {
            lastScrollX = 0;

            // Moves by the negative of the offset to the nearer edge. With itemWidth 100, an
            // offset of 30 scrolls back 30, while 70 is more than half, becomes -30 and scrolls
            // forward 30. An offset of 0 returns early, so nothing is reported.
            int offset = scrollOffset;
            if (offset == 0) {
                return;
            }

            if (Math.abs(offset) > itemWidth / 2) {
                offset += offset > 0 ? -itemWidth : itemWidth;
            }

            // Runs on flingScroller so that, when it ends, onScrollerFinished reaches
            // notifyPageChanged.
            flingScroller.startScroll(0, 0, -offset, 0, autoScrollDuration);
            invalidate();
        }
    }
}
