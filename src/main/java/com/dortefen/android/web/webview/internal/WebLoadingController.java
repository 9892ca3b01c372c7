/*
 * Drives a loading view and an error view through the normal, waiting, loading and error states
 * kept in mStatus, with one request timeout run on a SafeHandler. Showing a waiting or loading
 * state restarts the timeout, while showNormal, showError and recycle cancel it. When it fires,
 * only the TimeoutCallback runs and the status stays as it was. The enabled flag blocks
 * showLoading and showNormal; showLoadingDelayed and showWaiting set it back to true.
 */
package com.dortefen.android.web.webview.internal;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dortefen.android.web.logging.Logger;

public class WebLoadingController implements WebLoadingStatus {

    private static final String TAG = "h";

    public static final int STATUS_NORMAL = 0; // 普通
    public static final int STATUS_ACTIVE = 1; // 活动
    /**
     * Shares the value 1 with STATUS_ACTIVE, so a status check against either constant matches
     * both.
     */
    public static final int STATUS_WAITING = 1; // 正在等待交互完成
    public static final int STATUS_LOADING = 2; // 正在加载
    public static final int STATUS_ERROR = 3; // 加载错误

    /**
     * Default request timeout of 45000 ms; setRequestTimeoutMs replaces it for later schedules.
     */
    private static final int TIME_OUT = 45 * 1000;
    /**
     * Used by showLoadingDelayed as the timeout delay, so the TimeoutCallback fires 500 ms later
     * unless the timeout is cancelled or rescheduled first.
     */
    private static final int SHOW_DELAY_MS = 500;

    public interface TimeoutCallback {
        void onTimeout();
    }
    
    private String savedText;

    private boolean enabled = true;
    private int mStatus = STATUS_NORMAL;
    private boolean timeoutEnabled = true;
    private long requestTimeoutMs = TIME_OUT;
    
    /**
     * Must stay a compile-time constant because it is used as a switch case label below.
     */
    private final int timeoutMessage = 0x29a;
    /**
     * isFinished always returns false, so messages run whenever due; built with the no-argument
     * SafeHandler constructor, the controller must be created on a thread that has a Looper.
     */
    private SafeHandler timeoutHandler = new SafeHandler() {
        
        @Override
        public boolean isFinished() {
            return false;
        }
        
        @Override
        public void handleMessage(Message msg) {
            
            switch (msg.what) {
                case timeoutMessage:
                    handleTimeout();
                    break;

                default:
                    break;
            }
        }
    };
    
    //注册超时触发事件
    private void scheduleTimeout(long timeoutMs) {
        
        if (!timeoutEnabled) {
            return;
        }
        
        Logger.INSTANCE.d(TAG, "register listener for TimeOut");
        
        // Removing first keeps at most one pending timeout, so each call restarts the countdown
        // from timeoutMs.
        timeoutHandler.removeMessages(timeoutMessage);
        timeoutHandler.sendEmptyMessageDelayed(timeoutMessage, timeoutMs);
    }

    // 取消请求超时事件
    private void cancelTimeout() {
        
        // Once disableTimeout has run this returns early as well, so a timeout queued before that
        // call stays pending.
        if (!timeoutEnabled) {
            return;
        }
        
        Logger.INSTANCE.d(TAG, "unregister listener for TimeOut");
        timeoutHandler.removeMessages(timeoutMessage);
    }

    private final TimeoutCallback timeoutCallback;
    private final BaseLoadingView loadingView;
	private final WebErrorView errorView;

    // Construct
    public WebLoadingController(TimeoutCallback timeoutCallback,
                                BaseLoadingView loadingView,
			WebErrorView errorView) {
        this.timeoutCallback = timeoutCallback;
        this.loadingView = loadingView;
        this.errorView = errorView;
    }

	@Override
	public void showLoadingDelayed() {
        enabled = true;
		// Because STATUS_WAITING equals STATUS_ACTIVE, this also returns after showWaiting,
		// leaving that call's timeout in place.
		if (mStatus == STATUS_WAITING) {
			return;
		}

        scheduleTimeout(SHOW_DELAY_MS);
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
		mStatus = STATUS_WAITING;
	}

    @Override
    public void showWaiting(String text) {
        enabled = true;
        if (mStatus == STATUS_ACTIVE) {
            return;
        }
        
        Logger.INSTANCE.d(TAG, "status to waiting");

        scheduleTimeout(requestTimeoutMs);
        
        // The old label is saved only when new text is given, for showLoading to restore; e.g.
        // label Loading, then showWaiting("Saving") stores Loading and shows Saving.
        if(!TextUtils.isEmpty(text)){
            TextView txt = loadingView.getTextView2();
            if (txt != null) {
                savedText = txt.getText().toString();
                txt.setText(text);
            }
        }
        
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        mStatus = STATUS_ACTIVE;
    }

    public void showDefaultLoading() {
        showLoading(null);
    }

    @Override
    public void showLoading(String text) {
        if(!enabled){
            return;
        }
        
        // Already loading: only the label can change, and the timeout is not restarted.
        if (mStatus == STATUS_LOADING) {

            if (!TextUtils.isEmpty(text)) {
                Logger.INSTANCE.d(TAG, "change loading text : " + text);
                TextView txt = loadingView.getTextView2();
                if (txt != null) {
                    txt.setText(text);
                }
            }
            return;
        }

        scheduleTimeout(requestTimeoutMs);

        // Coming from waiting, the views are already visible, so only the saved label is restored;
        // savedText is not cleared afterwards.
        if (mStatus == STATUS_ACTIVE) {
            Logger.INSTANCE.d(TAG, "status from waiting to loading");

            if (savedText != null) {
                TextView txt = loadingView.getTextView2();
                if (txt != null) {
                    txt.setText(savedText);
                }
            }

        } else {
            Logger.INSTANCE.d(TAG, "status to loading : " + text);

            if (!TextUtils.isEmpty(text)) {
                TextView txt = loadingView.getTextView2();
                if (txt != null) {
                    txt.setText(text);
                }
            }

            loadingView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        }

        mStatus = STATUS_LOADING;
    }
    
    @Override
    public void setProgress(int progress) {
        // Progress is dropped while the loading view is not visible.
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setProgress(progress);
        }
    }

    @Override
    public void showNormal() {

        if (!enabled) {
            return;
        }

        if (mStatus == STATUS_NORMAL) {
            return;
        }
        Logger.INSTANCE.d(TAG, "status to normal");

        cancelTimeout();
        
		errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        mStatus = STATUS_NORMAL;
    }

    @Override
    public void showError(String title, String message) {
        Logger.INSTANCE.d(TAG, "status error");

        // Runs whatever the enabled flag is, unlike showLoading and showNormal.
        cancelTimeout();
        
        loadingView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);

        mStatus = STATUS_ERROR;
    }

    /**
     * @return status
     */
    @Override
    public int getStatus() {
        return mStatus;
    }

    @Override
    public boolean isError() {
        return mStatus == STATUS_ERROR;
    }

    @Override
    public void disableTimeout() {
        this.timeoutEnabled = false;
    }

    @Override
    public void setRequestTimeoutMs(long ms) {
        requestTimeoutMs = ms;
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
        cancelTimeout();
    }

    private void handleTimeout() {
		Logger.INSTANCE.d(TAG, "WebLoadingView>>>TIME_OUT");

        // The controller changes no views and no status on timeout; any reaction is left to the
        // callback, which may be null.
        if (timeoutCallback != null) {
            timeoutCallback.onTimeout();
        }
    }
}
