/*
 * Manages a white FrameLayout cover attached to a root view, switching it between hidden, spinner
 * and error text and recording that state in mStatus. The constructor builds the spinner and error
 * text, attaches the cover in a way that suits the root's layout type and starts hidden;
 * showLoading and showErrorMessage raise the cover above its siblings each time. The error text
 * shown comes from, in order, an explicit message, setErrorText, or the current LoadingError.
 */
package com.dortefen.views;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A loading / error cover laid over a page or a view while its data loads. It shows a spinner
 * (status 1, loading), an error text that retries on tap when a listener was given (status 2),
 * or nothing (status 0, content shown).
 */
public class RequestLoadingWeb {
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_ERROR = 2;

    private static final String DEFAULT_ERROR = "加载失败，点击重试";

    /** What the error cover says. */
    public static class LoadingError {
        public String getMessage() {
            return DEFAULT_ERROR;
        }
    }

    /** The page has nothing to show. */
    public static class LoadingNoDataError extends LoadingError {
        @Override
        public String getMessage() {
            return "暂无数据";
        }
    }

    private final FrameLayout mCover;
    private final ProgressBar mProgress;
    private final TextView mErrorView;
    private LoadingError mError = new LoadingError();
    private String mErrorText;
    private int mStatus = STATUS_NORMAL;

    public RequestLoadingWeb(Window window) {
        this(window, null);
    }

    public RequestLoadingWeb(Window window, View.OnClickListener retryListener) {
        // The window's content view is used as the root, so the cover spreads over the whole page
        // content.
        this(window.getDecorView().findViewById(android.R.id.content), retryListener);
    }

    public RequestLoadingWeb(View root) {
        this(root, null);
    }

    public RequestLoadingWeb(View root, final View.OnClickListener retryListener) {
        mCover = new FrameLayout(root.getContext());
        mCover.setBackgroundColor(Color.WHITE);
        // Being clickable, the cover takes taps itself, so the content beneath cannot be used
        // while it shows.
        mCover.setClickable(true);
        mCover.setId(R.id.request_loading_error_layout);
        mProgress = new ProgressBar(root.getContext());
        mCover.addView(mProgress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mErrorView = new TextView(root.getContext());
        mErrorView.setGravity(Gravity.CENTER);
        mErrorView.setId(R.id.request_loading_retry);
        mCover.addView(mErrorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        if (retryListener != null) {
            mErrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The retry only fires while the error is shown, never during loading or after
                    // the content returns.
                    if (mStatus == STATUS_ERROR) {
                        retryListener.onClick(v);
                    }
                }
            });
        }
        // Frame and relative layouts stack the cover over the content at full size; a LinearLayout
        // gets it as its first child; other view groups use their default parameters, and a root
        // that is no view group gets no cover at all.
        if (root instanceof FrameLayout || root instanceof android.widget.RelativeLayout) {
            ((ViewGroup) root).addView(mCover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (root instanceof LinearLayout) {
            ((ViewGroup) root).addView(mCover, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (root instanceof ViewGroup) {
            ((ViewGroup) root).addView(mCover);
        }
        showContent();
    }

    public void setBackgroundColor(int color) {
        mCover.setBackgroundColor(color);
    }

    public int getStatus() {
        return mStatus;
    }

    public void showLoading() {
        mStatus = STATUS_LOADING;
        mCover.setVisibility(View.VISIBLE);
        // bringToFront is repeated on every show, since views added to the root after the cover
        // would otherwise lie above it.
        mCover.bringToFront();
        mProgress.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
    }

    public void hideLoading() {
        showContent();
    }

    public void showNormal() {
        showContent();
    }

    public void showContent() {
        mStatus = STATUS_NORMAL;
        mCover.setVisibility(View.GONE);
    }

    public void setError(LoadingError error) {
        // A null error falls back to the default; the custom text is cleared so the new error's
        // message is what showError uses.
        mError = error == null ? new LoadingError() : error;
        mErrorText = null;
    }

    /** The error cover's text from now on; an error already shown says it at once. */
    public void setErrorText(String text) {
        mErrorText = text;
        if (mStatus == STATUS_ERROR) {
            // Only the text changes here; while no error is shown, the text is picked up by the
            // next showError().
            mErrorView.setText(text);
        }
    }

    public void showError() {
        showErrorMessage(mErrorText != null ? mErrorText : mError.getMessage());
    }

    public void showError(String message) {
        showErrorMessage(message);
    }

    public void showError(LoadingError error) {
        setError(error);
        showError();
    }

    public void showErrorMessage(String message) {
        mStatus = STATUS_ERROR;
        mCover.setVisibility(View.VISIBLE);
        mCover.bringToFront();
        mProgress.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
        // A null message shows the default error text.
        mErrorView.setText(message == null ? DEFAULT_ERROR : message);
    }
}
