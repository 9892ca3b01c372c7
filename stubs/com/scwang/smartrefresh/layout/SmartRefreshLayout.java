// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, which no registry serves here): a
// small pull-to-refresh layout. The content is pulled down to refresh and up to load more; the
// header and footer views (children implementing RefreshHeader / RefreshFooter, or set in code)
// are told of each move, release, start and finish, and so are the listeners.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Pulls are handled only through onInterceptTouchEvent and onTouchEvent: unlike the library, this
 * stub implements no NestedScrollingParent, so it takes no part in nested scrolling, and it adds
 * no default header or footer when none is inflated or set, leaving them null.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private RefreshHeader header;
    private RefreshFooter footer;
    private View content;

    private int headerHeight;
    private int footerHeight;
    private float dragRate = 0.5f;
    private float headerMaxDragRate = 2.5f;
    private float footerMaxDragRate = 2.5f;
    private boolean enableRefresh = true;
    private boolean enableLoadMore;
    private boolean enableFooterTranslationContent = true;
    private boolean enablePureScrollMode;
    private boolean enableOverScrollDrag;
    private boolean noMoreData;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private OnMultiPurposeListener multiPurposeListener;

    private RefreshState state = RefreshState.None;
    private int spinner;
    private float downX;
    private float downY;
    private boolean dragging;
    private ValueAnimator animator;
    private final int touchSlop;

    private final RefreshKernel kernel = () -> SmartRefreshLayout.this;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = dp(100);
        footerHeight = dp(60);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (header == null && child instanceof RefreshHeader) {
                header = (RefreshHeader) child;
            } else if (footer == null && child instanceof RefreshFooter) {
                footer = (RefreshFooter) child;
            } else if (content == null) {
                content = child;
            }
        }
        arrange();
    }

    /** A fixed-behind part is drawn under the content; the others over it. */
    private void arrange() {
        for (RefreshInternal part : new RefreshInternal[]{header, footer}) {
            if (part == null) {
                continue;
            }
            View view = part.getView();
            if (part.getSpinnerStyle() == SpinnerStyle.FixedBehind) {
                removeView(view);
                addView(view, 0);
            } else {
                view.bringToFront();
            }
        }
        if (header != null) {
            header.onInitialized(kernel, headerHeight, (int) (headerHeight * headerMaxDragRate));
        }
        if (footer != null) {
            footer.onInitialized(kernel, footerHeight, (int) (footerHeight * footerMaxDragRate));
        }
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childHeight = innerHeight;
            if (header != null && child == header.getView()) {
                childHeight = headerHeight;
            } else if (footer != null && child == footer.getView()) {
                childHeight = footerHeight;
            }
            child.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childTop = top;
            if (header != null && child == header.getView()) {
                childTop = header.getSpinnerStyle() == SpinnerStyle.Translate ? top - headerHeight : top;
            } else if (footer != null && child == footer.getView()) {
                childTop = footer.getSpinnerStyle() == SpinnerStyle.Translate ? bottom : bottom - footerHeight;
            }
            child.layout(left, childTop, left + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
        }
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX) && canPull(dy > 0)) {
                    dragging = true;
                    downY = ev.getY();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private boolean canPull(boolean down) {
        if (state != RefreshState.None || content == null) {
            return false;
        }
        boolean allowed = down ? enableRefresh || enablePureScrollMode || enableOverScrollDrag
                : (enableLoadMore && !noMoreData) || enablePureScrollMode || enableOverScrollDrag;
        return allowed && !canScroll(content, down ? -1 : 1, downX, downY);
    }

    /** Whether the view under the point, or one inside it, can still scroll that way. */
    private static boolean canScroll(View view, int direction, float x, float y) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            float localX = x - view.getLeft() + view.getScrollX();
            float localY = y - view.getTop() + view.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && localX >= child.getLeft() && localX < child.getRight()
                        && localY >= child.getTop() && localY < child.getBottom()
                        && canScroll(child, direction, localX, localY)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return state == RefreshState.None;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    return false;
                }
                // The stub scales finger travel by dragRate and then clamps it at the maximum drag
                // height; the library instead damps the offset smoothly as it nears that maximum,
                // so the content slows rather than stopping dead.
                float offset = (event.getY() - downY) * dragRate;
                int max = offset > 0 ? (int) (headerHeight * headerMaxDragRate) : (int) (footerHeight * footerMaxDragRate);
                pull((int) Math.max(-max, Math.min(max, offset)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Only vertical moves are reported here; onHorizontalDrag is never called, whereas the library
     * calls it on a header that supports horizontal drag.
     */
    private void pull(int offset) {
        if (offset > 0) {
            boolean refreshable = enableRefresh && !enablePureScrollMode;
            setState(refreshable && offset >= headerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        } else if (offset < 0) {
            boolean loadable = enableLoadMore && !noMoreData && !enablePureScrollMode;
            setState(loadable && -offset >= footerHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
        }
        moveSpinner(offset, true);
    }

    private void release() {
        if (state == RefreshState.ReleaseToRefresh) {
            startRefresh();
        } else if (state == RefreshState.ReleaseToLoad) {
            startLoadMore();
        } else {
            setState(spinner >= 0 ? RefreshState.PullDownCanceled : RefreshState.PullUpCanceled);
            animateSpinner(0, () -> setState(RefreshState.None));
        }
    }

    /** Moves the content; a Translate-style header or footer moves with it, a fixed one stays where its own code puts it. */
    private void moveSpinner(int offset, boolean isDragging) {
        spinner = offset;
        if (content != null) {
            content.setTranslationY(offset > 0 || enableFooterTranslationContent ? offset : 0);
        }
        if (header != null) {
            if (header.getSpinnerStyle() == SpinnerStyle.Translate) {
                header.getView().setTranslationY(Math.max(0, offset));
            }
            if (offset >= 0) {
                int max = (int) (headerHeight * headerMaxDragRate);
                header.onMoving(isDragging, offset * 1f / headerHeight, offset, headerHeight, max);
                if (multiPurposeListener != null) {
                    multiPurposeListener.onHeaderMoving(header, isDragging, offset * 1f / headerHeight, offset, headerHeight, max);
                }
            }
        }
        if (footer != null) {
            if (footer.getSpinnerStyle() == SpinnerStyle.Translate) {
                footer.getView().setTranslationY(Math.min(0, offset));
            }
            if (offset <= 0) {
                int max = (int) (footerHeight * footerMaxDragRate);
                footer.onMoving(isDragging, -offset * 1f / footerHeight, -offset, footerHeight, max);
                if (multiPurposeListener != null) {
                    multiPurposeListener.onFooterMoving(footer, isDragging, -offset * 1f / footerHeight, -offset, footerHeight, max);
                }
            }
        }
    }

    private void animateSpinner(int to, Runnable end) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(spinner, to);
        animator.setDuration(250);
        animator.addUpdateListener(a -> moveSpinner((Integer) a.getAnimatedValue(), false));
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (!canceled && end != null) {
                    end.run();
                }
            }
        });
        animator.start();
    }

    private void setState(RefreshState newState) {
        RefreshState old = state;
        if (old == newState) {
            return;
        }
        state = newState;
        if (header != null) {
            header.onStateChanged(this, old, newState);
        }
        if (footer != null) {
            footer.onStateChanged(this, old, newState);
        }
        if (multiPurposeListener != null) {
            multiPurposeListener.onStateChanged(this, old, newState);
        }
    }

    private void startRefresh() {
        int max = (int) (headerHeight * headerMaxDragRate);
        if (header != null) {
            header.onReleased(this, headerHeight, max);
            if (multiPurposeListener != null) {
                multiPurposeListener.onHeaderReleased(header, headerHeight, max);
            }
        }
        setState(RefreshState.Refreshing);
        animateSpinner(header == null ? 0 : headerHeight, null);
        if (header != null) {
            header.onStartAnimator(this, headerHeight, max);
            if (multiPurposeListener != null) {
                multiPurposeListener.onHeaderStartAnimator(header, headerHeight, max);
            }
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        int max = (int) (footerHeight * footerMaxDragRate);
        if (footer != null) {
            footer.onReleased(this, footerHeight, max);
            if (multiPurposeListener != null) {
                multiPurposeListener.onFooterReleased(footer, footerHeight, max);
            }
        }
        setState(RefreshState.Loading);
        animateSpinner(footer == null ? 0 : -footerHeight, null);
        if (footer != null) {
            footer.onStartAnimator(this, footerHeight, max);
            if (multiPurposeListener != null) {
                multiPurposeListener.onFooterStartAnimator(footer, footerHeight, max);
            }
        }
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    // ---- RefreshLayout ----

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public RefreshState getState() {
        return state;
    }

    @Override
    public SmartRefreshLayout setRefreshHeader(RefreshHeader newHeader) {
        if (header != null) {
            removeView(header.getView());
        }
        header = newHeader;
        if (newHeader != null) {
            addView(newHeader.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
            arrange();
        }
        return this;
    }

    @Override
    public SmartRefreshLayout setRefreshFooter(RefreshFooter newFooter) {
        if (footer != null) {
            removeView(footer.getView());
        }
        // Setting a footer here leaves enableLoadMore as it was, unlike the library, which
        // switches load-more on when a footer is set and load-more was never set by hand.
        footer = newFooter;
        if (newFooter != null) {
            addView(newFooter.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
            newFooter.setNoMoreData(noMoreData);
            arrange();
        }
        return this;
    }

    @Override
    public SmartRefreshLayout setHeaderHeight(float dp) {
        headerHeight = dp(dp);
        requestLayout();
        return this;
    }

    @Override
    public SmartRefreshLayout setFooterHeight(float dp) {
        footerHeight = dp(dp);
        requestLayout();
        return this;
    }

    @Override
    public SmartRefreshLayout setDragRate(float rate) {
        dragRate = rate;
        return this;
    }

    @Override
    public SmartRefreshLayout setHeaderMaxDragRate(float rate) {
        headerMaxDragRate = rate;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableFooterTranslationContent(boolean enabled) {
        enableFooterTranslationContent = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnablePureScrollMode(boolean enabled) {
        enablePureScrollMode = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableOverScrollDrag(boolean enabled) {
        enableOverScrollDrag = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableNestedScroll(boolean enabled) {
        // Only the View's own nested scrolling flag is set; with no nested scrolling parent code
        // in this stub, the flag changes nothing about pulling.
        setNestedScrollingEnabled(enabled);
        return this;
    }

    @Override
    public SmartRefreshLayout setNoMoreData(boolean noMore) {
        noMoreData = noMore;
        if (footer != null) {
            footer.setNoMoreData(noMore);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    /** Also takes the refresh and load-more events. */
    @Override
    public SmartRefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        multiPurposeListener = listener;
        refreshListener = listener;
        loadMoreListener = listener;
        return this;
    }

    /** Starts a refresh as if the header had been pulled and let go; false when one can't start. */
    @Override
    public boolean autoRefresh() {
        if (state != RefreshState.None || !enableRefresh || enablePureScrollMode) {
            return false;
        }
        startRefresh();
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        if (state == RefreshState.Refreshing) {
            setState(RefreshState.RefreshFinish);
            int delay = 0;
            if (header != null) {
                delay = header.onFinish(this, true);
                if (multiPurposeListener != null) {
                    multiPurposeListener.onHeaderFinish(header, true);
                }
            }
            postDelayed(() -> animateSpinner(0, () -> setState(RefreshState.None)), Math.max(0, delay));
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        if (state == RefreshState.Loading) {
            setState(RefreshState.LoadFinish);
            int delay = 0;
            if (footer != null) {
                delay = footer.onFinish(this, true);
                if (multiPurposeListener != null) {
                    multiPurposeListener.onFooterFinish(footer, true);
                }
            }
            postDelayed(() -> animateSpinner(0, () -> setState(RefreshState.None)), Math.max(0, delay));
        }
        return this;
    }
}
