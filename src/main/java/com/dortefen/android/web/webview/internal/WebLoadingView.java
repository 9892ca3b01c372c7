/*
 * Drives a progress view and an error view through four states kept in mStatus: normal, waiting,
 * loading and error. Each transition shows one view and hides the other, or hides both for normal.
 * Entering waiting or loading schedules a timeout message on a WubaHandler, and normal or error
 * cancels it. When the timeout fires, only TimeOutListener.onTimeOut runs. The enabled flag is set
 * again by every showWaiting call and gates showLoading and showNormal, but not showError.
 */
package com.dortefen.android.web.webview.internal;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dortefen.android.web.utils.WebLogger;

/** 可接受不同类型的progressview、errorview **/
public class WebLoadingView implements IRequestStatus {

    // 状态:正常
    public static final int STATUS_NORMAL = 0;
    // 状态:等待
    public static final int STATUS_WAITING = 1;
    // 状态:加载
    public static final int STATUS_LOADING = 2;
    // 状态：错误
    public static final int STATUS_ERROR = 3;
    // 等待提示文字
    public static final int STATUS_WAITING_TEXT = 1;
    // 处理等待超时
    private static final int TIME_OUT = 45000;
    // 等待提示
    private static final int SHOW_DELAY_MS = 500;

    private static final String TAG = "WebLoadingView";

    // 是否启用
    private boolean enabled = true;

    // 当前状态
    private int mStatus = STATUS_NORMAL;

    // 超时是否生效
    private boolean timeoutEnabled = true;

    // 超时时间
    private long requestTimeoutMs = TIME_OUT;

    private String savedText;

    private final WebProgressView progressView;
    private final WebErrorView errorView;
    private final TimeOutListener timeOutListener;

    /**
     * Built with the no-argument WubaHandler constructor, so it binds to the Looper of the thread
     * constructing this object, which must have one. isFinished returning false lets every queued
     * message through while this handler is reachable.
     */
    private WubaHandler handler = new WubaHandler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIME_OUT:
                    handleTimeOut();
                    break;
            }
        }

        @Override
        public boolean isFinished() {
            return false;
        }
    };

    /**
     * A final field with a constant initializer is a compile-time constant, which the case label
     * in the handler above requires.
     */
    private final int MSG_TIME_OUT = 666;

    private void startTimeout(long timeout) {
        // Once disableTimeout has run, timers are neither started nor removed.
        if (!timeoutEnabled) {
            return;
        }
        WebLogger.INSTANCE.d(TAG, "register listener for TimeOut");
        // Removing first keeps at most one pending timeout, so each call restarts the countdown.
        handler.removeMessages(MSG_TIME_OUT);
        handler.sendEmptyMessageDelayed(MSG_TIME_OUT, timeout);
    }

    private void cancelTimeout() {
        if (!timeoutEnabled) {
            return;
        }
        WebLogger.INSTANCE.d(TAG, "unregister listener for TimeOut");
        handler.removeMessages(MSG_TIME_OUT);
    }

    public WebLoadingView(TimeOutListener timeOutListener, WebProgressView progressView, WebErrorView errorView) {
        this.timeOutListener = timeOutListener;
        this.progressView = progressView;
        this.errorView = errorView;
    }

    @Override
    public void showWaiting() {
        enabled = true;
        if (mStatus != STATUS_WAITING) {
            // This variant uses the 500 ms SHOW_DELAY_MS as its timeout, so onTimeOut fires half a
            // second later unless loading, normal or error comes first.
            startTimeout(SHOW_DELAY_MS);
            progressView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            mStatus = STATUS_WAITING;
        }
    }

    @Override
    public void showWaiting(String message) {
        enabled = true;
        if (mStatus != STATUS_WAITING) {
            WebLogger.INSTANCE.d(TAG, "status to waiting");
            startTimeout(requestTimeoutMs);
            if (!TextUtils.isEmpty(message)) {
                TextView textView = progressView.getTextView();
                if (textView != null) {
                    // 保存原有文字，进入加载状态时恢复
                    savedText = textView.getText().toString();
                    textView.setText(message);
                }
            }
            progressView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            mStatus = STATUS_WAITING;
        }
    }

    public void showLoading() {
        showLoading(null);
    }

    @Override
    public void showLoading(String message) {
        if (!enabled) {
            return;
        }
        if (mStatus != STATUS_LOADING) {
            startTimeout(requestTimeoutMs);
            // Coming from waiting, the progress view is already visible, so only the saved label
            // is put back and the message argument is ignored.
            if (mStatus == STATUS_WAITING) {
                WebLogger.INSTANCE.d(TAG, "status from waiting to loading");
                if (savedText != null) {
                    TextView textView = progressView.getTextView();
                    if (textView != null) {
                        textView.setText(savedText);
                    }
                }
            } else {
                WebLogger.INSTANCE.d(TAG, "status to loading : " + message);
                if (!TextUtils.isEmpty(message)) {
                    TextView textView = progressView.getTextView();
                    if (textView != null) {
                        textView.setText(message);
                    }
                }
                progressView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
            }
            mStatus = STATUS_LOADING;
        } else if (!TextUtils.isEmpty(message)) {
            WebLogger.INSTANCE.d(TAG, "change loading text : " + message);
            TextView textView = progressView.getTextView();
            if (textView != null) {
                textView.setText(message);
            }
        }
    }

    @Override
    public void setProgress(int progress) {
        if (progressView.getVisibility() == View.VISIBLE)
            progressView.setProgress(progress);
    }

    @Override
    public void showNormal() {

        if (!enabled) {
            return;
        }

        if (mStatus != STATUS_NORMAL) {
            WebLogger.INSTANCE.d(TAG, "status to normal");
            cancelTimeout();
            errorView.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
            mStatus = STATUS_NORMAL;
        }
    }

    @Override
    public void showError(String errorType, String errorMsg) {
        // Runs even when disabled and shows the error view from any state.
        WebLogger.INSTANCE.d(TAG, "status error");
        cancelTimeout();
        progressView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        mStatus = STATUS_ERROR;
    }

    @Override
    public int getStatus() {
        return mStatus;
    }

    @Override
    public boolean isError() {
        return ((mStatus == STATUS_ERROR));
    }

    @Override
    public void disableTimeout() {
        this.timeoutEnabled = false;
    }

    @Override
    public void setRequestTimeoutMs(long timeoutMs) {
        // Applies to timeouts started after this call, while one already queued keeps its delay.
        this.requestTimeoutMs = timeoutMs;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void recycle() {
        // Only cancels the pending timeout and leaves the status and views unchanged.
        cancelTimeout();
    }

    private void handleTimeOut() {
        // mStatus is not changed here, so reacting to the timeout is left to the listener, which
        // may be null.
        WebLogger.INSTANCE.d(TAG, "WebLoadingView>>>TIME_OUT");
        if (timeOutListener != null) {
            timeOutListener.onTimeOut();
        }

    }

    public interface TimeOutListener {

        void onTimeOut();
    }
}
