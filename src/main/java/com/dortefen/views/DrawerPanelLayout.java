/*
 * Vertically scrolling container for exactly three inflated children: a header laid out above the
 * top edge, a content view filling the box, and a floating button centred at the top. Scrolling to
 * -panelHeight reveals the header (open), and scrolling to 0 hides it (closed). The open,
 * animating and locked states, and the current touch-routing mode, are bits in mFlags. On each
 * move, dispatchTouchEvent picks a mode: either this group's own intercept and touch handling
 * runs, or it is blocked so children get the gesture. onInterceptTouchEvent and onTouchEvent obey
 * that choice, and subclasses supply getPanelScrollY, which steers downward drags.
 */
package com.dortefen.views;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.views.ScrollableViewGroup;

public abstract class DrawerPanelLayout extends ScrollableViewGroup {

    /**
     * Bits kept in mFlags. TOUCH_ACTIVE and INTERCEPT_BLOCKED are the two exclusive routing modes,
     * and with both clear no mode has been chosen yet for the gesture.
     */
    static final int FLAG_OPEN = 0x01;
    /**
     * Set only through setIsTouchButton and cleared on every ACTION_DOWN, so it affects a
     * gesture's moves only if set after the down is dispatched.
     */
    static final int FLAG_TOUCH_BUTTON = 0x02;
    static final int FLAG_TOUCH_ACTIVE = 0x04;
    static final int FLAG_INTERCEPT_BLOCKED = 0x08;
    /**
     * Set by a down inside the visible header while open; the gesture's later moves then skip
     * routing and stay in blocked mode.
     */
    static final int FLAG_DRAGGING = 0x10;
    /**
     * Set by smoothScrollTo. While it is set, touches are refused and onLayout does not snap the
     * scroll.
     */
    static final int FLAG_ANIMATING = 0x20;
    /**
     * Set by lock and cleared only by resetState.
     */
    static final int FLAG_LOCKED = 0x40;

    private int mFlags = 0;
    /**
     * Y of the previous down or move, used to compute each move's delta.
     */
    float lastTouchY;

    private PanelStateListener stateListener;
    /**
     * Header's measured height, taken in onMeasure; it is 0 until the first measure.
     */
    private int panelHeight;
    private View headerView;
    private View contentView;
    private View floatingButton;
    private boolean floatingButtonVisibleAtStart;
    /**
     * Set by passTouchToChild; together with blocked mode it turns the final ACTION_UP into a
     * cancel.
     */
    private boolean swipeStarted;

    /**
     * Either 0 or the routing flag to switch to on the next ACTION_MOVE, stored when a mode change
     * had to cancel the current move.
     */
    private int pendingAction = 0;

    private static final String MANUFACTURER = Build.MANUFACTURER;

    private boolean supportMeizu = false;

    public DrawerPanelLayout(Context context) {
        super(context);
        resetState();
    }

    public DrawerPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        resetState();
    }

    public DrawerPanelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        resetState();
    }

    public void setSupportMeizu(boolean isSupport) {
        this.supportMeizu = isSupport;
    }

    private void resetState() {
        setScrollEnabled(true);
        setVertical(true);
        mFlags &= ~FLAG_OPEN;
        mFlags &= ~FLAG_TOUCH_BUTTON;
        mFlags &= ~FLAG_TOUCH_ACTIVE;
        mFlags &= ~FLAG_INTERCEPT_BLOCKED;
        mFlags &= ~FLAG_DRAGGING;
        mFlags &= ~FLAG_ANIMATING;
        mFlags &= ~FLAG_LOCKED;
        pendingAction = 0;
    }

    /**
     * resetState also clears FLAG_LOCKED and re-enables scrolling, undoing lock. The button is
     * shown again only if it was visible after inflation.
     */
    public void reset() {
        resetState();

        if (floatingButtonVisibleAtStart) {
            floatingButton.setVisibility(VISIBLE);
        }
    }

    /**
     * True whenever the scroll is at neither the closed position 0 nor the open position
     * -panelHeight.
     */
    private boolean isMidScroll() {
        int currentScrollY = getScrollY();
        return currentScrollY != 0 && currentScrollY != -panelHeight;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    public final boolean isOpen() {
        return (mFlags & FLAG_OPEN) == FLAG_OPEN;
    }

    public void setIsTouchButton(boolean isTouchButton) {
        if (isTouchButton) {
            mFlags |= FLAG_TOUCH_BUTTON;
        } else {
            mFlags &= ~FLAG_TOUCH_BUTTON;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are taken by index: 0 is the header, 1 the content and 2 the floating button;
        // any other count throws.
        if (this.getChildCount() != 3) {
            throw new IllegalStateException(this.getClass().getName()
                    + " should have exactly 3 child");
        }
        headerView = this.getChildAt(0);
        contentView = this.getChildAt(1);
        floatingButton = this.getChildAt(2);
        // Remembered so that lock and reset only hide or restore a button that started out
        // visible.
        floatingButtonVisibleAtStart = floatingButton.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When locked, blocked mode is forced so this group neither intercepts nor scrolls, and
        // the event is passed straight on.
        if ((mFlags & FLAG_LOCKED) == FLAG_LOCKED) {
            mFlags &= ~FLAG_TOUCH_ACTIVE;
            mFlags |= FLAG_INTERCEPT_BLOCKED;
            return super.dispatchTouchEvent(ev);
        }
        LOGGER.d("drawer_panel", "dispatchTouchEvent");
        // While animating, every event is refused, so children see nothing until FLAG_ANIMATING is
        // cleared.
        if ((mFlags & FLAG_ANIMATING) == FLAG_ANIMATING) {
            return false;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A new gesture starts with no routing mode and no pending switch, and ancestors
                // may intercept again.
                requestDisallowInterceptTouchEvent(false);

                lastTouchY = ev.getY();

                swipeStarted = false;

                mFlags &= ~FLAG_TOUCH_ACTIVE;
                mFlags &= ~FLAG_INTERCEPT_BLOCKED;
                mFlags &= ~FLAG_TOUCH_BUTTON;
                mFlags &= ~FLAG_DRAGGING;

                pendingAction = 0;

                // When open, the header covers the top panelHeight pixels of this view. A down at
                // y 120 with panelHeight 300 is therefore inside the header, and the whole gesture
                // goes to children.
                if ((mFlags & FLAG_OPEN) == FLAG_OPEN) {
                    // 如果是展开状态
                    if (ev.getY() < panelHeight) {
                        // 点击的在header区域内
                        mFlags &= ~FLAG_TOUCH_ACTIVE;
                        mFlags |= FLAG_INTERCEPT_BLOCKED;
                        mFlags |= FLAG_DRAGGING;
                    }
                }
            }
            break;
            case MotionEvent.ACTION_MOVE: {

                if ((mFlags & FLAG_DRAGGING) == FLAG_DRAGGING) {
                    return super.dispatchTouchEvent(ev);
                }

                // The gesture was marked as a button touch, so this group's own handling takes
                // over.
                if ((mFlags & FLAG_TOUCH_BUTTON) == FLAG_TOUCH_BUTTON) {
                    mFlags |= FLAG_TOUCH_ACTIVE;
                    mFlags &= ~FLAG_INTERCEPT_BLOCKED;
                    return super.dispatchTouchEvent(ev);
                }

                // An earlier move was cancelled to switch modes. This move is turned into a down
                // so the newly chosen receiver starts a fresh gesture.
                if (pendingAction != 0) {
                    ev.setAction(MotionEvent.ACTION_DOWN);
                    applyPendingAction(pendingAction);
                    pendingAction = 0;

                    return super.dispatchTouchEvent(ev);
                }

                float dY = ev.getY() - lastTouchY;
                lastTouchY = ev.getY();

                int scrollY = getScrollY();

                // Part-way between open and closed, this group keeps driving the scroll.
                if (-panelHeight < scrollY && scrollY < 0) {
                    // 当前处于正在展开或关闭的过程中
                    passTouchToChild(ev);
                } else if (scrollY == 0) {

                    // When closed, a downward drag (dY > 0) goes to the content while it is
                    // scrolled and otherwise to this group, which pulls the header down. An upward
                    // or zero drag goes to the content.
                    if (dY > 0) {
                        // 向下滑动

                        if (getPanelScrollY() > 0) {
                            // 面板内容已滚动
                            passTouchToParent(ev);
                        } else {
                            // 面板内容未滚动
                            passTouchToChild(ev);
                        }

                    } else {
                        // 向上滑动
                        passTouchToParent(ev);
                    }

                } else if (scrollY == -panelHeight) {

                    // When open, a downward drag is routed as when closed, and an upward or zero
                    // drag goes to this group so it can push the header back up.
                    if (dY > 0) {
                        // 向下滑动

                        if (getPanelScrollY() > 0) {
                            // 面板内容已滚动
                            passTouchToParent(ev);
                        } else {
                            // 面板内容未滚动
                            passTouchToChild(ev);
                        }

                    } else {
                        // 向上滑动
                        passTouchToChild(ev);
                    }

                }

            } break;

            case MotionEvent.ACTION_UP: {
                // Once routing has begun, a lift in blocked mode becomes a cancel, so children do
                // not treat the drag as a click.
                if (swipeStarted && (mFlags & FLAG_INTERCEPT_BLOCKED) == FLAG_INTERCEPT_BLOCKED) {
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
            } break;

        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * TOUCH_ACTIVE lets ancestors intercept and hands the gesture to this group's intercept and
     * touch logic. INTERCEPT_BLOCKED asks ancestors not to intercept and turns this group's
     * handling off. Any other value does nothing.
     */
    private void applyPendingAction(int pendingAction) {
        switch (pendingAction) {
            case FLAG_TOUCH_ACTIVE: {
                requestDisallowInterceptTouchEvent(false);

                mFlags |= FLAG_TOUCH_ACTIVE;
                mFlags &= ~FLAG_INTERCEPT_BLOCKED;
            } break;

            case FLAG_INTERCEPT_BLOCKED: {
                requestDisallowInterceptTouchEvent(true);

                mFlags &= ~FLAG_TOUCH_ACTIVE;
                mFlags |= FLAG_INTERCEPT_BLOCKED;
            } break;
        }
    }

    /**
     * Requests TOUCH_ACTIVE mode. With no mode chosen it switches at once. From blocked mode, the
     * current move becomes a cancel and the switch waits in pendingAction for the next move. If
     * the mode is already active, nothing changes.
     */
    private void passTouchToChild(MotionEvent ev) {
        swipeStarted = true;

        if ((mFlags & (FLAG_INTERCEPT_BLOCKED | FLAG_TOUCH_ACTIVE)) == 0) {
            applyPendingAction(FLAG_TOUCH_ACTIVE);
            return;
        }

        if ((mFlags & FLAG_TOUCH_ACTIVE) == 0) {
            ev.setAction(MotionEvent.ACTION_CANCEL);
            pendingAction = FLAG_TOUCH_ACTIVE;
        }
    }

    /**
     * Mirrors passTouchToChild for INTERCEPT_BLOCKED mode, but it does not set swipeStarted.
     */
    private void passTouchToParent(MotionEvent ev) {
        if ((mFlags & (FLAG_INTERCEPT_BLOCKED | FLAG_TOUCH_ACTIVE)) == 0) {
            applyPendingAction(FLAG_INTERCEPT_BLOCKED);
            return;
        }

        if ((mFlags & FLAG_INTERCEPT_BLOCKED) == 0) {
            ev.setAction(MotionEvent.ACTION_CANCEL);
            pendingAction = FLAG_INTERCEPT_BLOCKED;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if ((mFlags & FLAG_INTERCEPT_BLOCKED) == FLAG_INTERCEPT_BLOCKED) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Blocked mode also refuses events that reach this group itself, so it does not scroll.
        if ((mFlags & FLAG_INTERCEPT_BLOCKED) == FLAG_INTERCEPT_BLOCKED) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //
        // headerView在left为0, top为-panelHeight的位置
        //
        int hvWidth = r - l;
        // The header occupies the band from -hvHeight to 0 above the top edge and becomes visible
        // only as the scroll goes negative.
        int hvHeight = headerView.getMeasuredHeight();
        headerView.layout(0, -hvHeight, hvWidth, 0);

        //
        // contentView在不偏移的位置
        //
        contentView.layout(0, 0, r - l, b - t);

        //
        // 悬浮按钮在顶部水平居中, 遮盖住contentView
        //
        int fbWidth = floatingButton.getMeasuredWidth();
        int fbHeight = floatingButton.getMeasuredHeight();
        // Centres the button: a width of 1080 with a 200-wide button gives left 440.
        int left = (((r - l) - fbWidth) / 2);
        // 悬浮按钮向上偏移2像素
        floatingButton.layout(left, - 2, left + fbWidth, fbHeight - 2);

        // During an animation the scroll is left to the animation; otherwise it snaps to the
        // position named by FLAG_OPEN.
        if ((mFlags & FLAG_ANIMATING) == FLAG_ANIMATING) {
            return;
        }

        if ((mFlags & FLAG_OPEN) == FLAG_OPEN) {
            scrollTo(0, -panelHeight);
        } else {
            scrollTo(0, 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
        // panelHeight must be set before the scroll limits below and before onLayout uses it.
        panelHeight = headerView.getMeasuredHeight();

        measureChild(contentView, widthMeasureSpec, heightMeasureSpec);

        measureChild(floatingButton, widthMeasureSpec, heightMeasureSpec);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.setScrollLimits(-panelHeight, 0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Each arrival at 0 clears FLAG_OPEN and notifies the listener, even when already closed.
        // If panelHeight is 0, both branches run and FLAG_OPEN ends up set.
        if (t == 0) {
            mFlags &= ~FLAG_OPEN;
            if (stateListener != null) {
                stateListener.onPanelClosed();
            }
        }
        if (t == -panelHeight) {
            mFlags |= FLAG_OPEN;
        }
    }

    @Override
    protected void onScrollFinished(int gravity) {
        // A positive gravity marks the panel open at once and animates to the header. A negative
        // one animates to closed, and FLAG_OPEN is cleared only when onScrollChanged sees 0. Apart
        // from resetState, the zero case is the only place that clears FLAG_ANIMATING.
        if (gravity > 0) {
            mFlags |= FLAG_OPEN;
            smoothScrollTo(-panelHeight);
        } else if (gravity < 0) {
            smoothScrollTo(0);
        } else {
            mFlags &= ~FLAG_ANIMATING;
        }
    }

    //
    // API
    //

    public final void open() {
        if ((mFlags & FLAG_LOCKED) == FLAG_LOCKED) {
            return;
        }
        if ((mFlags & FLAG_OPEN) != FLAG_OPEN) {
            // FLAG_OPEN is set before the animation starts, so isOpen is already true while it
            // runs.
            mFlags |= FLAG_OPEN;
            smoothScrollTo(-panelHeight);
        }
    }

    public final void close() {
        if ((mFlags & FLAG_LOCKED) == FLAG_LOCKED) {
            return;
        }
        // FLAG_OPEN stays set until the scroll actually reaches 0.
        if ((mFlags & FLAG_OPEN) == FLAG_OPEN) {
            smoothScrollTo(0);
        }
    }

    /**
     * While locked, dispatchTouchEvent forces blocked mode and open and close do nothing; only
     * reset undoes this.
     */
    public final void lock() {
        mFlags |= FLAG_LOCKED;
        setScrollEnabled(false);
        if (floatingButtonVisibleAtStart) {
            floatingButton.setVisibility(GONE);
        }
    }

    @Override
    public void smoothScrollTo(int y) {
        // The animated scrolls from open, close and onScrollFinished all pass through here and
        // mark FLAG_ANIMATING first.
        mFlags |= FLAG_ANIMATING;
        super.smoothScrollTo(y);
    }

    @Override
    public void scrollTo(int y) {
        super.scrollTo(y);
    }

    public void setOnSlidingPanelStateChange(PanelStateListener listener) {
        stateListener = listener;
    }

    /**
     * Fired from onScrollChanged each time the scroll reaches 0.
     */
    public interface PanelStateListener{
        /**
         * 下滑面板关闭时的回调
         */
        void onPanelClosed();
    }

    /**
     * 获取面板内容滑动的距离
     */
    public abstract int getPanelScrollY();

}
