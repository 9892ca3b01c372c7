package com.dortefen.town.supportor.widget.loadingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A state overlay: subclasses make the views of the states (0 content hidden, 1 failed, 2 empty,
 * 3 no network, 4 loading); switchState shows the one asked for. A tap on a failure state can
 * ask the page to retry.
 */
public abstract class LoadingView extends FrameLayout {
    public static final int STATE_FAILED = 1;
    public static final int STATE_EMPTY = 2;
    public static final int STATE_NO_NETWORK = 3;
    public static final int STATE_LOADING = 4;

    public interface OnRetryButtonClickListener {
        void onRetryButtonClick(int index);
    }

    protected OnRetryButtonClickListener mOnRetryListener;
    private final View[] stateViews = new View[5];

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        stateViews[STATE_LOADING] = createLoadingView(context);
        stateViews[STATE_FAILED] = createFailedView(context);
        stateViews[STATE_EMPTY] = createEmptyView(context);
        stateViews[STATE_NO_NETWORK] = createNoNetworkView(context);
        for (View v : stateViews) {
            if (v != null) {
                v.setVisibility(GONE);
                addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
    }

    public abstract View createLoadingView(Context context);

    public abstract View createFailedView(Context context);

    public abstract View createEmptyView(Context context);

    public abstract View createNoNetworkView(Context context);

    public abstract void showLoading();

    public abstract void showFailed();

    public abstract void showEmpty();

    public abstract void showNoNetwork();

    public abstract void dismiss();

    public void setOnRetryButtonClickListener(OnRetryButtonClickListener listener) {
        this.mOnRetryListener = listener;
    }

    /** Shows the view of the given state and hides the others. */
    protected void switchState(int state) {
        for (int i = 0; i < stateViews.length; i++) {
            if (stateViews[i] != null) {
                stateViews[i].setVisibility(i == state ? VISIBLE : GONE);
            }
        }
    }
}
