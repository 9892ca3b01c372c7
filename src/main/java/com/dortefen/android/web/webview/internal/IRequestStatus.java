/*
 * Contract for a page-load status display that switches between normal, waiting, loading and error
 * states, with a request timeout that can be changed or disabled.
 */
package com.dortefen.android.web.webview.internal;

public interface IRequestStatus {

    void showLoading(String text);

    void showWaiting(String text);

    void showError(String errorType, String errorMsg);

    void showWaiting();

    void showNormal();

    void setProgress(int progress);

    boolean isError();

    void setRequestTimeoutMs(long timeoutMs);

    void disableTimeout();

    void recycle();

    int getStatus();

    void setEnabled(boolean enabled);

    boolean isEnabled();

}
